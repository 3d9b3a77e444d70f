/*
 * Shows expense records as rows of the item_depense layout, each with its justification, display
 * date and amount in FCFA. setDepenses swaps the whole list and redraws every row. The view holder
 * looks up the three text views once per row view, so binding only has to fill in text.
 */
package net.calvavel.encaisseur.depenses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calvavel.encaisseur.R;

public class DepenseHistoriqueAdapter extends RecyclerView.Adapter<DepenseHistoriqueAdapter.ViewHolder> {

    /**
     * Starts empty so the count is zero before any data arrives. setDepenses replaces this
     * reference with the caller's list and does not copy it.
     */
    private List<DepenseHistoriqueDto> depenses = new ArrayList<>();

    public void setDepenses(List<DepenseHistoriqueDto> depenses) {
        this.depenses = depenses;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_depense, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DepenseHistoriqueDto dto = depenses.get(position);
        holder.textJustificatif.setText(dto.justificatif);
        holder.textDate.setText(dto.dateAffichee());
        // The amount is rounded to whole units with grouped thousands, and any comma is swapped
        // for a space: 12500.6 gives "12 501 FCFA".
        holder.textMontant.setText(
                String.format(Locale.FRANCE, "%,.0f FCFA", dto.montant)
                        .replace(',', ' ')
        );
    }

    @Override
    public int getItemCount() {
        return depenses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textJustificatif;
        TextView textDate;
        TextView textMontant;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textJustificatif = itemView.findViewById(R.id.text_justificatif);
            textDate = itemView.findViewById(R.id.text_date);
            textMontant = itemView.findViewById(R.id.text_montant);
        }
    }
}

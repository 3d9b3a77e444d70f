/*
 * Lists a tenant's overdue months, each with its month and monthly amount, and opens the payment
 * screen for the month that is tapped. The three constructor values pass through unchanged as
 * intent extras, alongside the row's month and expected amount. setMoisRetard replaces the whole
 * list.
 */
package net.calvavel.encaisseur.paiement;

import android.content.Intent;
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

/** Mois en retard d'un locataire.
 *  Toucher un mois ici ouvre directement PaiementActivity pour l'encaissement. */
public class PaiementsRetardAdapter extends RecyclerView.Adapter<PaiementsRetardAdapter.ViewHolder> {

    private final List<PaiementsLocationDto> moisRetard = new ArrayList<>();
    private final String locataireUniqueId;
    private final String locataireFullName;
    /**
     * Only forwarded to PaiementActivity as an extra; the adapter itself never reads it.
     */
    private final String partitionUniqueId;

    public PaiementsRetardAdapter(String locataireUniqueId, String locataireFullName, String partitionUniqueId) {
        this.locataireUniqueId = locataireUniqueId;
        this.locataireFullName = locataireFullName;
        this.partitionUniqueId = partitionUniqueId;
    }

    /**
     * Copies the given list into the adapter's own list and redraws every row.
     */
    public void setMoisRetard(List<PaiementsLocationDto> moisRetard) {
        this.moisRetard.clear();
        this.moisRetard.addAll(moisRetard);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_paiement_retard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaiementsLocationDto mois = moisRetard.get(position);
        holder.textMois.setText(mois.moisDePaye);
        // Shows montantMensuel directly, not montantDu(), so the figure is the full monthly rate
        // whatever moisComplet says.
        holder.textMontantDu.setText(String.format(Locale.FRANCE, "%.0f FCFA dû", mois.montantMensuel));
        holder.itemView.setOnClickListener(v -> {
            // No payment unique id is sent; the target month and the expected amount are the only
            // payment data this intent passes.
            Intent intent = new Intent(v.getContext(), PaiementActivity.class);
            intent.putExtra("extra_locataire_unique_id", locataireUniqueId);
            intent.putExtra("extra_locataire_fullname", locataireFullName);
            intent.putExtra("extra_partition_unique_id", partitionUniqueId);
            // Mois cible explicite : le mois choisi ici est celui à encaisser.
            intent.putExtra("extra_mois_cible", mois.moisDePaye);
            intent.putExtra("extra_montant_attendu", mois.montantMensuel);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return moisRetard.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMois;
        TextView textMontantDu;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textMois = itemView.findViewById(R.id.text_mois_retard);
            textMontantDu = itemView.findViewById(R.id.text_montant_du_retard);
        }
    }
}

/*
 * Shows the tenant list as rows carrying a name and a status badge. Each row opens the detail
 * screen for its tenant. The adapter owns its own list. setLocataires replaces the whole contents
 * with a copy of the given entries, reorders it, and redraws every row. Binding reads only the
 * name and the en_retard flag, which chooses the badge text, colour and background. A click passes
 * the tenant id, the name and the first partition id to the detail screen as intent extras.
 */
package net.calvavel.encaisseur.locataires;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.calvavel.encaisseur.R;

/**
 * Adaptateur de la liste des locataires.
 * Les locataires en retard sont affichés en tête de liste (triés par `en_retard` décroissant).
 */
public class LocatairesAdapter extends RecyclerView.Adapter<LocatairesAdapter.ViewHolder> {

    private final List<LocataireDto> locataires = new ArrayList<>();

    public void setLocataires(List<LocataireDto> nouveaux) {
        locataires.clear();
        locataires.addAll(nouveaux);
        // The key is the negation of en_retard, and false sorts before true, so overdue tenants
        // come first. List.sort is stable, so the incoming order is kept within each group.
        // Example: [A ok, B late, C ok, D late] becomes [B, D, A, C].
        locataires.sort(Comparator.comparing(l -> !l.en_retard));
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_locataire, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocataireDto locataire = locataires.get(position);
        Context context = holder.itemView.getContext();

        holder.textNom.setText(locataire.fullName);

        // Both branches set the text, colour and background, because a recycled holder still
        // carries the previous row's styling.
        if (locataire.en_retard) {
            holder.textStatut.setText("En retard");
            holder.textStatut.setTextColor(context.getColor(R.color.brand_danger));
            holder.textStatut.setBackgroundResource(R.drawable.bg_badge_retard);
        } else {
            holder.textStatut.setText("À jour");
            holder.textStatut.setTextColor(context.getColor(R.color.brand_success));
            holder.textStatut.setBackgroundResource(R.drawable.bg_badge_a_jour);
        }

        // The listener is set again on each bind and captures this row's tenant, so a recycled
        // view never opens the wrong tenant.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), LocataireDetailActivity.class);
            intent.putExtra(LocataireDetailActivity.EXTRA_LOCATAIRE_UNIQUE_ID, locataire.uniqueId);
            intent.putExtra(LocataireDetailActivity.EXTRA_LOCATAIRE_FULLNAME, locataire.fullName);
            intent.putExtra(LocataireDetailActivity.EXTRA_PARTITION_UNIQUE_ID, locataire.premierePartitionUniqueId());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return locataires.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not repeat the searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textNom;
        TextView textStatut;

        ViewHolder(View itemView) {
            super(itemView);
            textNom = itemView.findViewById(R.id.text_nom);
            textStatut = itemView.findViewById(R.id.text_statut);
        }
    }
}

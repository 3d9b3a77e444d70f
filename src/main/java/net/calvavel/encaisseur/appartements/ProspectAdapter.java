/*
 * Binds a list of prospects to item_prospect rows in a RecyclerView. Each row has a
 * treated/untreated badge, a dial button and a toggle button. The list is replaced wholesale
 * through setProspects. A toggle sends the inverted traite flag to the server and, on success,
 * calls the surChangement runnable given by the owner so it can reload the data. The adapter never
 * changes a row's state locally, so what is shown always comes from the last list passed in.
 */
package net.calvavel.encaisseur.appartements;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;
import net.calvavel.encaisseur.network.ProspectApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProspectAdapter extends RecyclerView.Adapter<ProspectAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before the first setProspects call.
     */
    private List<ProspectDto> prospects = new ArrayList<>();
    private final Runnable surChangement;

    public ProspectAdapter(Context context, Runnable surChangement) {
        this.context = context;
        this.surChangement = surChangement;
    }

    /**
     * Keeps the caller's list by reference and redraws every row, since no finer-grained change is
     * computed.
     */
    public void setProspects(List<ProspectDto> prospects) {
        this.prospects = prospects;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prospect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProspectDto p = prospects.get(position);

        holder.textNom.setText(p.nomComplet());
        // The building part, " — " plus its name, is appended only when designationBat is
        // non-null.
        holder.textAppartement.setText("🏠 " + p.designationAppartement
                + (p.designationBat != null ? " — " + p.designationBat : ""));
        holder.textTelephone.setText("📞 " + p.telephoneContact);
        holder.textDate.setText(p.dateAffichee());

        // Treated rows get the success colour and the "a jour" badge; untreated rows get the
        // danger colour and the "retard" badge.
        if (p.traite) {
            holder.textStatut.setText("Traité");
            holder.textStatut.setTextColor(context.getColor(R.color.brand_success));
            holder.textStatut.setBackgroundResource(R.drawable.bg_badge_a_jour);
        } else {
            holder.textStatut.setText("Non traité");
            holder.textStatut.setTextColor(context.getColor(R.color.brand_danger));
            holder.textStatut.setBackgroundResource(R.drawable.bg_badge_retard);
        }

        // The button label names the state the tap will switch to, the opposite of the current
        // badge.
        holder.btnMarquerTraite.setText(p.traite ? "Non traité" : "Traité");

        holder.btnAppeler.setOnClickListener(v -> {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + p.telephoneContact));
            context.startActivity(intent);
        });

        // Listeners are reset on every bind, so a recycled row acts on the prospect it currently
        // shows, never on an earlier one.
        holder.btnMarquerTraite.setOnClickListener(v -> basculerTraite(p));
    }

    private void basculerTraite(ProspectDto prospect) {
        // Sends !traite, so a treated prospect is marked untreated and the reverse. The local
        // object is not changed; the new state appears only when surChangement reloads the list.
        ApiClient.get(context).create(ProspectApi.class)
                .marquerTraite(prospect.uniqueId, !prospect.traite)
                .enqueue(new Callback<ApiResponse<ProspectDto>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ProspectDto>> call,
                                           Response<ApiResponse<ProspectDto>> response) {
                        if (response.isSuccessful()) {
                            // surChangement may be null, and then a successful toggle changes
                            // nothing on screen.
                            if (surChangement != null) surChangement.run();
                        } else {
                            Toast.makeText(context, "Erreur de mise à jour", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ProspectDto>> call, Throwable t) {
                        Toast.makeText(context, "Erreur réseau : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return prospects.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textNom, textAppartement, textTelephone, textDate, textStatut;
        View btnAppeler;
        MaterialButton btnMarquerTraite;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textNom             = itemView.findViewById(R.id.text_nom);
            textAppartement     = itemView.findViewById(R.id.text_appartement);
            textTelephone       = itemView.findViewById(R.id.text_telephone);
            textDate            = itemView.findViewById(R.id.text_date);
            textStatut          = itemView.findViewById(R.id.text_statut);
            btnAppeler          = itemView.findViewById(R.id.btn_appeler);
            btnMarquerTraite    = itemView.findViewById(R.id.btn_marquer_traite);
        }
    }
}

/*
 * Shows one row per salary month and lets the user get that month's slip. setSalaires replaces the
 * whole list. Each row's button opens a two-choice dialog: one choice loads agency assets, builds
 * a PDF with BulletinPdfGenerator and hands it to a share chooser; the other starts
 * BulletinImpressionActivity with the record's fields passed as Intent extras for thermal
 * printing.
 */
package net.calvavel.encaisseur.salaires;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.agence.AgenceAssetsLoader;

public class SalairesAdapter extends RecyclerView.Adapter<SalairesAdapter.ViewHolder> {

    /**
     * Owned by the adapter; setSalaires copies into it, so later changes to the caller's list do
     * not show.
     */
    private final List<SalaireEmployeDto> salaires = new ArrayList<>();

    /**
     * nouveaux must not be null, since addAll would throw; the whole list is redrawn because
     * notifyDataSetChanged gives no per-row detail.
     */
    public void setSalaires(List<SalaireEmployeDto> nouveaux) {
        salaires.clear();
        salaires.addAll(nouveaux);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salaire, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SalaireEmployeDto salaire = salaires.get(position);
        holder.textMois.setText("💰 " + salaire.moisPaye);
        // The listener is set on every bind, so a recycled row opens the record now at its
        // position, not the one it showed before.
        holder.btnBulletin.setOnClickListener(v -> afficherChoixImpression(v.getContext(), salaire));
    }

    private void afficherChoixImpression(Context context, SalaireEmployeDto salaire) {
        String[] options = {"PDF (partager)", "Impression thermique"};
        new AlertDialog.Builder(context)
                .setTitle("Bulletin — " + salaire.moisPaye)
                .setItems(options, (dialog, which) -> {
                    // Index 0 is the PDF option; any other index, here only 1, opens thermal
                    // printing.
                    if (which == 0) {
                        genererEtPartager(context, salaire);
                    } else {
                        // Each field goes in its own extra, and BulletinImpressionActivity reads
                        // them back with the same keys.
                        Intent intent = new Intent(context, BulletinImpressionActivity.class);
                        intent.putExtra(BulletinImpressionActivity.EXTRA_MOIS_PAYE, salaire.moisPaye);
                        intent.putExtra(BulletinImpressionActivity.EXTRA_SALAIRE, salaire.salaire);
                        intent.putExtra(BulletinImpressionActivity.EXTRA_PRIME, salaire.prime);
                        intent.putExtra(BulletinImpressionActivity.EXTRA_JOURS_TRAVAILLES, salaire.nombreJoursTravailles);
                        intent.putExtra(BulletinImpressionActivity.EXTRA_DATE_PAY, salaire.datePay);
                        intent.putExtra(BulletinImpressionActivity.EXTRA_UNIQUE_ID, salaire.uniqueId);
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    private void genererEtPartager(Context context, SalaireEmployeDto salaire) {
        AgenceAssetsLoader.charger(context, assets -> {
            try {
                File pdf = BulletinPdfGenerator.generate(context, salaire, assets);
                // The authority must match a FileProvider declared for the app whose paths include
                // the cache directory where the PDF is written, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", pdf);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/pdf");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the app picked in the chooser read the file through the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(share, "Partager le bulletin"));
            } catch (IOException e) {
                Toast.makeText(context, "Erreur de génération du bulletin : " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return salaires.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMois;
        Button btnBulletin;

        ViewHolder(View itemView) {
            super(itemView);
            textMois = itemView.findViewById(R.id.text_mois_salaire);
            btnBulletin = itemView.findViewById(R.id.btn_bulletin);
        }
    }
}

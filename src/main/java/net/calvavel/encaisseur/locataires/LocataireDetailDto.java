/*
 * Holds the detail payload for one tenant: contact data, the server's overdue flag, current
 * partitions and the full list of monthly payments that the detail screen splits.
 */
package net.calvavel.encaisseur.locataires;

import java.util.List;

import net.calvavel.encaisseur.paiement.PaiementsLocationDto;

public class LocataireDetailDto {

    public String fullName;
    public String telephone;
    public String uniqueId;
    public boolean en_retard;
    public List<LocataireDto.PartitionRef> currentPartition;
    public List<PaiementsLocationDto> paiements;

    /**
     * Returns the first partition's id, or null when the list is null or empty.
     */
    public String premierePartitionUniqueId() {
        return currentPartition != null && !currentPartition.isEmpty() ? currentPartition.get(0).uniqueId : null;
    }
}

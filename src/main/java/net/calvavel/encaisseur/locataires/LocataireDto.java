/*
 * Holds one row of the tenant list: name, phone, id, the overdue flag and amount, and the current
 * partitions, each reduced to its id.
 */
package net.calvavel.encaisseur.locataires;

import java.util.List;

public class LocataireDto {

    public String fullName;
    public String telephone;
    public String uniqueId;
    public boolean en_retard;
    public double montant_du;
    public List<PartitionRef> currentPartition;

    /**
     * Returns the first partition's id, or null when there is none. The list adapter passes this
     * value on as the detail screen's partition extra.
     */
    public String premierePartitionUniqueId() {
        return currentPartition != null && !currentPartition.isEmpty() ? currentPartition.get(0).uniqueId : null;
    }

    public static class PartitionRef {
        public String uniqueId;
    }
}

/*
 * Page of results carried inside ApiResponse.data, with paging counters beside the items.
 */
package net.calvavel.encaisseur.network;

import java.util.List;

/** Réponse paginée */
public class PaginatedResponse<T> {
    public List<T> data;
    public int currentPage;
    public int totalPages;
    public long totalItems;
    public int size;
}

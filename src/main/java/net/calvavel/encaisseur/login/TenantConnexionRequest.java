/*
 * Request body carrying the workspace name to the tenant lookup.
 */
package net.calvavel.encaisseur.login;

public class TenantConnexionRequest {
    public String workspace;

    public TenantConnexionRequest(String workspace) {
        this.workspace = workspace;
    }
}

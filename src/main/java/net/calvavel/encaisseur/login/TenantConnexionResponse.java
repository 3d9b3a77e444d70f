/*
 * Tenant lookup result; EspaceActivity stores only its uniqueId.
 */
package net.calvavel.encaisseur.login;

public class TenantConnexionResponse {
    public String uniqueId;
    public boolean superAdmin;
}

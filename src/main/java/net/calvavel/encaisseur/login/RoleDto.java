/*
 * Holds one role from the login response.
 */
package net.calvavel.encaisseur.login;

public class RoleDto {
    public Long id;
    public String role;
    public String uniqueId;
}

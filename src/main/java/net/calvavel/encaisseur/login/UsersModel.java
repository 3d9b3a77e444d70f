/*
 * Login response body. LoginActivity saves the tokens, ids, name and role from it, and shows
 * errorMessage on failure.
 */
package net.calvavel.encaisseur.login;

public class UsersModel {
    public Long id;
    public String uniqueIdUtilisateur;
    public String username;
    public String nom;
    public String email;
    public String telephone;
    public String photo;
    public boolean actif;
    public String accessToken;
    public String refreshToken;
    public RoleDto roles;
    public String encaisseurUniqueId;
    public String errorMessage;
}

/*
 * Generic response envelope: payload in data, plus message, status, timestamp and an error list.
 */
package net.calvavel.encaisseur.network;

import java.util.List;

public class ApiResponse<T> {
    public T data;
    public String message;
    public int status;
    public String timestamp;
    public List<String> errors;
}

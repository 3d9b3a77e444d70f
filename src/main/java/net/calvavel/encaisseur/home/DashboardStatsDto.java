/*
 * Holds backend dashboard data; HomeActivity reads occupation.vacantes for its vacant-apartments
 * shortcut.
 */
package net.calvavel.encaisseur.home;

public class DashboardStatsDto {

    public static class OccupationDto {
        public int vacantes;
    }

    public OccupationDto occupation;
}

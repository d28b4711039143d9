/*
 * Carries one scanned Pokemon's name, number, position, expiry seconds and icon bitmap.
 */
package torsavio.pokevista;

import android.graphics.Bitmap;

public class LPokemon {
    public String name;
    public Double latitude;
    public Double longitude;
    public Integer number;
    public Long expire;
    public Bitmap bitmap;
}

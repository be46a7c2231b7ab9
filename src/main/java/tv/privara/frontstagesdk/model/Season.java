/*
 * Wraps a season number read from JSON. Identity, hashing and ordering all depend only on that
 * number, so seasons remove duplicates in hash sets and sort in ascending order.
 */
package tv.privara.frontstagesdk.model;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

public class Season implements Comparable<Season>
{
    private int number;

    public Season(JSONObject jObj)
    {
        try {
            // getInt throws when "number" is missing or not numeric; the error is logged and the
            // number stays 0.
            this.number = jObj.getInt("number");
        } catch (JSONException e) {
            Log.e(Log.DATA_CACHE, e);
        }
    }

    /**
     * Linear scan that returns the first season with the given number, or null when none matches.
     */
    public static Season findByNumber(Collection<Season> seasons, int number) {
        for (Season season : seasons) {
            if (season.number == number) {
                return season;
            }
        }
        return null;
    }

    public int getNumber()
    {
        return number;
    }

    @Override
    public int compareTo(Season another) {
        // A negative result sorts this season first; for example, 2 against 5 gives -3.
        return this.number - another.number;
    }

    @Override
    public int hashCode() {
        return number;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Season season = (Season) obj;

        if (number != season.number) return false;

        return true;
    }
}

/*
 * Stores per-source daily display counts in a private SharedPreferences file, each under the key
 * sourceId + "_" + day; for example, source s1 on day d uses key s1_d. save writes each entry of
 * the activation countData array, replacing any stored value.
 */
package neo.internal.counter;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各广告源每天的展示次数，存于应用的 SharedPreferences
 */
public class AdCounter {
    private final SharedPreferences preferences;

    public AdCounter(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("melteFenSdk_adCount", Context.MODE_PRIVATE);
    }

    public int getCount(String sourceId, String day) {
        // A source and day pair never stored reads as zero.
        return preferences.getInt(sourceId + "_" + day, 0);
    }

    public void setCount(String sourceId, String day, int count) {
        preferences.edit().putInt(sourceId + "_" + day, count).apply();
    }

    /**
     * 保存激活带回的展示次数：[{sourceId, sameDay, count}]
     */
    public void save(JSONArray countData) throws JSONException {
        for (int i = 0; countData != null && i < countData.length(); i++) {
            JSONObject item = countData.getJSONObject(i);
            // getString and getInt throw if a key is missing, which stops the loop and leaves
            // earlier entries saved.
            setCount(item.getString("sourceId"), item.getString("sameDay"), item.getInt("count"));
        }
    }
}

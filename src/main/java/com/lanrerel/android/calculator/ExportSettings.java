/*
 * Runs one export or import as soon as the screen is created and shows the outcome, or the failure
 * message, in a single TextView. Anything other than origin "2", including no extras at all,
 * exports. Both directions walk theSettings in the same order, so the array's first object is the
 * default preferences and the second is the colour store.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * Exports (origin "1") or imports (origin "2") the settings: the default preferences and the
 * custom colours (ColorPickerPrefs), as one JSON file in the app's external files folder.
 */
public class ExportSettings extends AppCompatActivity
{
	static final String SETTINGS_FILE = "calculator_settings.json";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setId(R.id.export_message);
		setContentView(message);

		Bundle extras = getIntent().getExtras();
		String origin = extras == null ? "1" : extras.getString("origin", "1");
		File file = new File(getExternalFilesDir(null), SETTINGS_FILE);
		try
		{
			if (origin.equals("2"))
			{
				doImport(file);
				message.setText(getString(R.string.settings_imported, file.getPath()));
			}
			else
			{
				doExport(file);
				message.setText(getString(R.string.settings_exported, file.getPath()));
			}
		}
		catch (Exception e)
		{
			message.setText(getString(R.string.settings_failed, String.valueOf(e.getMessage())));
		}
	}

	/**
	 * Array order fixes each store's position in the file. Changing it would import values into
	 * the wrong store.
	 */
	private SharedPreferences[] theSettings()
	{
		return new SharedPreferences[] { PreferenceManager.getDefaultSharedPreferences(this),
				getSharedPreferences(ColorPickerActivity.PREFERENCES_FILE, Context.MODE_PRIVATE) };
	}

	// Each entry is stored as [type, value] so that it is read back with its own type.
	private void doExport(File file) throws Exception
	{
		JSONArray all = new JSONArray();
		for (SharedPreferences prefs : theSettings())
		{
			JSONObject json = new JSONObject();
			for (Map.Entry<String, ?> entry : prefs.getAll().entrySet())
			{
				Object value = entry.getValue();
				// String sets are skipped, so they are never exported, and an import leaves their
				// current values in place.
				if (value != null && !(value instanceof java.util.Set))
				{
					// For example, an int 3 is written as ["Integer", 3]. getSimpleName gives
					// Boolean, Integer, Long, Float or String, the names doImport switches on.
					json.put(entry.getKey(), new JSONArray().put(value.getClass().getSimpleName()).put(value));
				}
			}
			all.put(json);
		}
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(all.toString(1).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void doImport(File file) throws Exception
	{
		// The buffer is sized from the file length. The loop keeps reading because a single read
		// may return fewer bytes than asked.
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file))
		{
			int read = 0;
			while (read < data.length)
			{
				read += in.read(data, read, data.length - read);
			}
		}
		JSONArray all = new JSONArray(new String(data, StandardCharsets.UTF_8));
		SharedPreferences[] settings = theSettings();
		// Extra objects in the file are ignored, and a store with no object is left untouched.
		for (int i = 0; i < settings.length && i < all.length(); i++)
		{
			JSONObject json = all.getJSONObject(i);
			SharedPreferences.Editor edit = settings[i].edit();
			for (Iterator<String> keys = json.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				JSONArray entry = json.getJSONArray(key);
				switch (entry.getString(0))
				{
					case "Boolean": edit.putBoolean(key, entry.getBoolean(1)); break;
					case "Integer": edit.putInt(key, entry.getInt(1)); break;
					case "Long": edit.putLong(key, entry.getLong(1)); break;
					// JSON gives numbers back as double, so floats are narrowed again here.
					case "Float": edit.putFloat(key, (float) entry.getDouble(1)); break;
					// "String" and any unknown type name are both stored as strings.
					default: edit.putString(key, entry.getString(1)); break;
				}
			}
			// commit writes synchronously, before the message is set. Keys absent from the file
			// keep their current values, because nothing is cleared.
			edit.commit();
		}
	}
}

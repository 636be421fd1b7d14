/*
 * Preference row with two seek bars for the shake detector: the strength threshold, kept in
 * settings.txt, and the number of strong readings, kept in setting.txt. onBindViewHolder reads
 * both files through SaveValue to set each bar and its value label. The label follows the bar
 * while dragging, and the new value is written back when the user lets go.
 * MainActivity.onSensorChanged reads the same files on every accelerometer event, so a saved
 * change applies from the next reading.
 */
package com.blogspot.galsalia.flashlight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

public class MySeekBarPreference extends SeekBarPreference {
    public MySeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MySeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBarPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final TextView seekbar_value = holder.itemView.findViewById(R.id.seekbar_value);
        TextView text_view = holder.itemView.findViewById(R.id.text_view);
        final TextView seekbar_value_count = holder.itemView.findViewById(R.id.seekbar_value_count);
        TextView text_view_count = holder.itemView.findViewById(R.id.text_view1);

        // Labels use the accent color and white while the "shake" preference (default true) is on,
        // and dark gray when it is off; the colors change only when the row is bound again.
        boolean checkShake =PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("shake",true);
        if(checkShake){
            seekbar_value.setTextColor(Color.parseColor("#FF6E40"));
            text_view.setTextColor(Color.parseColor("#FFFFFF"));
            seekbar_value_count.setTextColor(Color.parseColor("#FF6E40"));
            text_view_count.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else{
            seekbar_value.setTextColor(Color.DKGRAY);
            text_view.setTextColor(Color.DKGRAY);
            seekbar_value_count.setTextColor(Color.DKGRAY);
            text_view_count.setTextColor(Color.DKGRAY);
        }
        seekbar_value.setVisibility(View.VISIBLE);
        String settingfloat = SaveValue.loadFile(getContext(),"settings.txt");
        final SeekBar seekbar = holder.itemView.findViewById(R.id.seekbar);
        // The file holds a float string such as "10.0", MainActivity's default; any "f" is
        // stripped and the value is truncated to an int progress, so "10.0" gives 10, while the
        // label shows the raw file text.
        seekbar.setProgress((int) Float.parseFloat(settingfloat.replace("f","")));
        seekbar_value.setText(settingfloat);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // progressValue/2 is integer division, so this snaps down to an even value, e.g. 7
                // becomes 6. The nested setProgress call re-enters with an even value, which stays
                // unchanged.
                int evenProgress = Math.round(progressValue/2)*2;
                seekBar.setProgress(evenProgress);
                seekbar_value.setText(evenProgress+"");
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Saving only on release writes one value per drag; the stored text is the integer
            // progress, e.g. "12", which MainActivity still parses as a float.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SaveValue.saveFile(getContext(),"settings.txt",seekBar.getProgress()+"")){
                    Log.i("Flashlight_saveSettings", "File Saved Successfully");
                } else {
                    Log.e("Flashlight_saveSettings", "Error while saving file");
                }
            }
        });

        String settingcount = SaveValue.loadFile(getContext(),"setting.txt");
        final SeekBar seekbar_count = holder.itemView.findViewById(R.id.seekbar_count);
        // Same pattern for the count, which is stored as a plain integer such as "3"; any "i" is
        // removed before parsing.
        seekbar_count.setProgress(Integer.parseInt(settingcount.replace("i","")));
        seekbar_value_count.setText(settingcount);
        seekbar_count.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Unlike the threshold bar, there is no snapping here; the label shows each progress
            // value exactly.
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                seekbar_value_count.setText(progressValue+"");

            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The saved count becomes MainActivity's SHAKE_COUNT on its next sensor event.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(SaveValue.saveFile(getContext(),"setting.txt",seekBar.getProgress()+"")){
                    Log.i("Flashlight_saveSettings", "File Saved Successfully");
                } else {
                    Log.e("Flashlight_saveSettings", "Error while saving file");
                }
            }
        });
    }

}

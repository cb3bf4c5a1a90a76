package com.elvalin.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows the wallpaper targets of the spinner as text.
 */
public class SpinnerAdapter extends ArrayAdapter<String>
{
    public SpinnerAdapter(Context context, ArrayList<String> arrChoose)
    {
        super(context, android.R.layout.simple_spinner_item, arrChoose);
        // The closed spinner shows simple_spinner_item rows; its open list uses the roomier
        // dropdown layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}

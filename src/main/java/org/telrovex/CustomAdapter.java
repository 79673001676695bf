/*
 * Lists in-app products as rows showing a trimmed title and the price, marking "Special Offer"
 * items in red. It can also count the shared diff field down to zero, one second at a time, on a
 * text view.
 */
package org.telrovex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<SkuDetails> {
    private final Context context;
    private final ArrayList<SkuDetails> objects;
    /**
     * Remaining countdown time in milliseconds, read by the timer loop and decremented only inside
     * the posted runnable.
     */
    private long diff;
    boolean starterPack = false;
    String title;

    public CustomAdapter(Context context, int resource, ArrayList<SkuDetails> objects, long diff) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.diff = diff;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's defaults.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.list_item, parent, false);

        TextView firstLine = myView.findViewById(R.id.firstLine);
        TextView secondLine = myView.findViewById(R.id.secondLine);
        TextView empty = myView.findViewById(R.id.empty);
        TextView starterPack = myView.findViewById(R.id.starterPack);

        // Kept in the shared title field, which each later row overwrites.
        title = objects.get(position).getTitle().replace("(Kickoff - Football Management Game)", "");
        secondLine.setText(objects.get(position).getPrice());

        // Only an exact match marks the row; e.g. a title "Coins" becomes "Coins (Special Offer)".
        if (objects.get(position).getDescription().equals("Special Offer")) {
            firstLine.setTextColor(Color.RED);
            title = title + " (" + objects.get(position).getDescription() + ")";
        }

        firstLine.setText(title);

        return myView;
    }

    private void startTimerThread(final TextView tv) {

        // Bound to the looper of the calling thread, so this method must be called on a thread
        // that has one, such as the UI thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Loops until a posted tick has brought diff to zero or below; each pass posts one
                // tick and then sleeps about a second.
                while ((diff) > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {


                            // For diff = 3725000: 3725 % 60 = 5 s, 62 % 60 = 2 m and 1 h, shown as
                            // "1 h 2 m 5 s".
                            int seconds = (int) (diff / 1000) % 60;
                            int minutes = (int) ((diff / (1000 * 60)) % 60);
                            int hours = (int) (diff / (1000 * 60 * 60));

                            String timer = hours + " h " + minutes + " m " + seconds + " s";
                            tv.setText("Available for: " + timer);
                            diff = diff - 1000;
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(runnable).start();


    }


}

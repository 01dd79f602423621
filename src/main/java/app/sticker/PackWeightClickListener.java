package app.sticker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mitador.malayalamtheri.R;

/**
 * Dialog that sends a new weight for one pack to manageStickersUrl.
 */
public class PackWeightClickListener implements View.OnClickListener {

    public final StickerPackAdapter adapter;
    public final int position;

    public PackWeightClickListener(StickerPackAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View view) {

        final Dialog dialog = new Dialog(adapter.context);
        dialog.setContentView(R.layout.alert_pack_settings);
        dialog.setTitle(R.string.update_available);

        final TextView positiveButton = dialog.findViewById(R.id.pos_button);
        TextView negativeButton = dialog.findViewById(R.id.neg_button);
        final EditText weightInput = dialog.findViewById(R.id.weight_txt);

        // if button is clicked, send the new pack weight and close the custom dialog
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes into the URL as entered, so an empty field sends "&weight=".
                String weight = weightInput.getText().toString();
                PackManager downloader = adapter.downloader;
                Context context = adapter.context;
                String packFolder = adapter.packFolders.get(position);

                // Replaces the downloader's config on every submit.
                downloader.config = new ApiUrls(context);
                RequestQueue requestQueue = Volley.newRequestQueue(context);
                String url = downloader.config.manageStickersUrl + "&identifier=" + packFolder + "&weight=" + weight;
                // The shared request listeners handle the result. The dialog closes right after
                // queueing, without waiting for the response.
                Request<?> request = new EmptyParamsRequest(downloader, Request.Method.GET, url, null, new JsonResponseListener(downloader, requestQueue), new NoOpErrorListener(downloader));
                // Allows 10 s per attempt, with Volley's default retries and backoff.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);
                dialog.dismiss();
            }
        });

        // if button is clicked, close the custom dialog
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

/*
 * Shows one sticker pack, passed in the launching intent as a JSON string, and lets the user add
 * it to the messaging apps. onCreate reads the extras and parses the pack. It then shows the add
 * button, the added label or the minimum-count error, loads the tray icon with Picasso and fills a
 * grid with one Fresco view per sticker. The add button goes to addPackToWhatsapp, after a
 * confirmation dialog for "R" packs, which hands the pack to PackManager directly or through a
 * delayed runnable. The fields set in onCreate are read later by addPackToWhatsapp and
 * onActivityResult, so both rely on onCreate having run first.
 */
package com.mitador.malayalamtheri;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.sticker.Helpers;
import app.sticker.InterstitialAdHelper;
import app.sticker.DelayedStickerLoader;
import app.sticker.JsonResponseListener;
import app.sticker.NoOpErrorListener;
import app.sticker.DelayedOpenRunnable;
import app.sticker.EmptyParamsRequest;
import app.sticker.AppPreferences;
import app.sticker.ApiUrls;
import app.sticker.PackManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays details about a sticker pack including a button to add it to WhatsApp.
 */
public class StickersDetailsActivity extends AppCompatActivity {

  /**
   * Set to this activity in onCreate; onActivityResult uses it to build ApiUrls and the Volley
   * queue.
   */
  public Context context;
  /**
   * Parsed from the "sticker_pack" extra; the code reads its "name", "publisher", "id" and
   * "images" keys, and the "icon" of each image.
   */
  public JSONObject stickerPack;
  /**
   * Stays 0 if parsing fails before the "id" read, and the stored key is then "s0s".
   */
  public Integer packId = 0;
  public String packType;
  public String identifier;
  /**
   * onCreate makes at most one of addButton, addedButton or minError visible, and the loaders and
   * downloadStickers also receive both buttons.
   */
  public TextView addedButton;
  public TextView minError;
  public FrameLayout addButton;
  public AppPreferences appPreferences;
  public PackManager packManager;
  public String adType;
  public FrameLayout bannerContainer;
  /**
   * Comes from the "show_int_ad" extra with default false; while false, non-"R" adds never take
   * the interstitial loader.
   */
  public boolean showIntAd = false;

  /**
   * Starts adding the pack. "R" packs always go through DelayedOpenRunnable and never touch the
   * open counter. Other packs bump the counter and take either the delayed interstitial loader or
   * a direct downloadStickers.
   */
  public static void addPackToWhatsapp(StickersDetailsActivity activity, String ADTypevar) {
    try {
      if (ADTypevar.equals("R")) {
        Handler handler = new Handler();
        // This runnable gets a new PackManager rather than activity.packManager, so it shares no
        // state with that field's instance.
        DelayedOpenRunnable mDelayedOpenRunner = new DelayedOpenRunnable(
                activity.findViewById(R.id.loader_sticker_download),
                new PackManager(),
                activity.getApplicationContext(),
                activity,
                activity.stickerPack.getString("name"), // Pack Name
                activity.identifier, // Identifier
                activity.stickerPack.getString("publisher"), // publisher
                activity.stickerPack.getJSONArray("images"), // stickers
                activity.packType, // pack type
                activity.addedButton, // Added button
                activity.addButton, // add button
                false,
                handler);
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // when called from a click listener. A 0 ms post runs the runnable after the current click
        // handling returns.
        handler.postDelayed(mDelayedOpenRunner, 0);
      } else {
        AppPreferences preferences = activity.appPreferences;
        // The counter goes up before the check, so the first non-"R" add counts as 1, and commit
        // writes synchronously before the condition below is evaluated.
        int adOpens = activity.appPreferences.getStkUseAdOpens() + 1;
        SharedPreferences.Editor editor = preferences.prefs.edit();
        editor.putInt("STK_int_USE_ad_opens", adOpens);
        editor.commit();
        // The interstitial path runs only when showIntAd is set, the count is above 2, and the
        // count is a multiple of "int_stk_use_f" (default 10). With the default, opens 10, 20 and
        // 30 take it and the rest go straight to downloadStickers. A stored value of 0 makes the modulo
        // throw, which ends in the error toast below.
        if(activity.showIntAd && activity.appPreferences.getStkUseAdOpens() > 2 && activity.appPreferences.getStkUseAdOpens() % activity.appPreferences.prefs.getInt("int_stk_use_f", 10) == 0){
          Handler handler = new Handler();
          DelayedStickerLoader mDelayedOpenRunner = new DelayedStickerLoader(
                  activity.findViewById(R.id.loader_sticker_download),
                  activity,
                  new PackManager(),
                  activity.stickerPack.getString("name"), // Pack Name
                  activity.identifier, // Identifier
                  activity.stickerPack.getString("publisher"), // publisher
                  activity.stickerPack.getJSONArray("images"), // stickers
                  activity.packType, // pack type
                  activity.addedButton, // Added button
                  activity.addButton, // add button
                  activity.findViewById(R.id.loader_sticker_download), // Loading Widget
                  false,
                  handler);
          handler.postDelayed(mDelayedOpenRunner, 0);
        }else{
          // Without an interstitial, the packManager created in onCreate starts the download at
          // once with the same pack data.
          activity.packManager.downloadStickers(
                  activity.getApplicationContext(),
                  activity, // act
                  activity.stickerPack.getString("name"), // Pack Name
                  activity.identifier, // Identifier
                  activity.stickerPack.getString("publisher"), // publisher
                  activity.stickerPack.getJSONArray("images"), // stickers
                  activity.packType, // pack type
                  activity.addedButton, // Added button
                  activity.addButton, // add button
                  activity.findViewById(R.id.loader_sticker_download));
        }
      }
    } catch (Exception e){
      // Any exception in either branch ends here, such as a missing "name", "publisher" or
      // "images" key, or a null stickerPack when parsing failed in onCreate; nothing is retried.
      Toast.makeText(
              activity.getApplicationContext(),
              activity.getString(R.string.common_error),
              Toast.LENGTH_LONG
      ).show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // hasExtra is checked first, so getExtras is read only when the extra exists; a cancelled
    // result or any other request code does nothing.
    if (resultCode == RESULT_OK && requestCode == 200 && data.hasExtra("add_successful") && data.getExtras().getBoolean("add_successful")) {
      // remember the added pack
      String packKey = "s" + packId + "s";
      try {
        // The whole list is read, appended and written back, starting from the one-entry default
        // when nothing is stored. For packId 7 a first add stores ["s0s","s7s"]. put does not look
        // for an existing entry, so adding the same pack again appends "s7s" a second time. A
        // malformed stored string throws JSONException and the stored list stays unchanged.
        JSONArray addedPacks = new JSONArray(appPreferences.prefs.getString("added_sticker_packs", "['s0s']"));
        addedPacks.put(packKey);
        SharedPreferences.Editor editor = appPreferences.prefs.edit();
        editor.putString("added_sticker_packs", addedPacks.toString());
        editor.commit();
      } catch (JSONException ignored) {}
      // send the added pack's identifier to the server
      packManager.config = new ApiUrls(context);
      // A fresh Volley queue is made for this single request and also handed to the response
      // listener.
      RequestQueue requestQueue = Volley.newRequestQueue(context);
      String url = packManager.config.downloadLogUrl + "&identifier=" + identifier;
      Request<?> request = new EmptyParamsRequest(packManager, Request.Method.GET, url, null, new JsonResponseListener(packManager, requestQueue), new NoOpErrorListener(packManager));
      // Ten-second initial timeout with one retry; failures go to NoOpErrorListener, so the add
      // itself is never affected by the log request.
      request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
      requestQueue.add(request);
    }
  }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers_details);
        // These fields are set first because the click path and onActivityResult both read them.
        appPreferences = new AppPreferences(this);
        packManager = new PackManager();
        context = this;
        bannerContainer = findViewById(R.id.bannerContainer);

        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.darkGrey));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.grey));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Banner Ad Initialization
      InterstitialAdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.adLayout), "adm_bn_stickers_d");
        // Interstitial Ad Initialization
      InterstitialAdHelper.loadInterstitial(this, "adm_in_stickers");

        ImageView stickerPackTrayView = (ImageView)findViewById(R.id.tray_image);
        TextView stickerPackNameTextView = (TextView) findViewById(R.id.pack_name);
        TextView packCount = (TextView) findViewById(R.id.pack_count);
        GridLayout layoutV = (GridLayout) findViewById(R.id.icons_wrapper);
        TextView addWsText = (TextView) findViewById(R.id.add_ws_text);
        addButton = (FrameLayout) findViewById(R.id.add_to_whatsapp_button);
        addedButton = (TextView)findViewById(R.id.added_to_whatsapp_button);
        // Show error msg if stickers are less than 3
        minError = (TextView)findViewById(R.id.min_3_error);

        // Acquires data from intent extra
        identifier = getIntent().getStringExtra("identifier");
        packType = getIntent().getStringExtra("pack_type");
        getIntent().getStringExtra("ready_to_add");
        adType = getIntent().getStringExtra("ad_type");
        showIntAd = getIntent().getBooleanExtra("show_int_ad", false);

        try {
            // A missing "sticker_pack" extra or bad JSON throws here. The catch shows a toast and
            // leaves stickerPack null, no button visible and the grid empty.
            stickerPack =  new JSONObject(getIntent().getStringExtra("sticker_pack"));
         // With fewer than three stickers only minError appears, and neither button becomes
         // visible, so the pack cannot be added from this screen.
         if(stickerPack.getJSONArray("images").length() < 3){
           minError.setVisibility(View.VISIBLE);
         }else{
           // show add button if not added, else show added button
           boolean status = false;	//by default
           try{
             // If neither package is installed, status stays false and the add button is shown.
             boolean installed1 = Helpers.isInstalled("com.whatsapp", this.getPackageManager());
             boolean installed2 = Helpers.isInstalled("com.whatsapp.w4b", this.getPackageManager());
             if (installed1 || installed2) {	//if whatsapp is installed
               boolean stat1 = false; //by default
               boolean stat2 = false; //by default
               // An app that is not installed has nothing to add the pack to, so it counts as
               // done.
               stat1 = !installed1 || Helpers.isWhitelisted(this, identifier,"com.whatsapp");
               stat2 = !installed2 || Helpers.isWhitelisted(this, identifier,"com.whatsapp.w4b");

               // The added state needs both checks to return true: every installed app must have
               // the pack. One installed app without it leaves the add button visible. Any
               // exception here keeps status false.
               if(stat1 && stat2){
                 status = true;
               }
             }
           }catch(Exception ignored){}

           if(!status){
             addButton.setVisibility(View.VISIBLE);
           }else {
             addedButton.setVisibility(View.VISIBLE);
           }
         }


            // Acquiring the name & ID & tray image and adding to the view
            stickerPackNameTextView.setText(stickerPack.getString("name"));
            // The button state is already set when "id" is read, so an exception from here on
            // leaves the buttons as chosen but skips the tray image and grid.
            packId = stickerPack.getInt("id");

            packCount.setText(stickerPack.getJSONArray("images").length()+" Stickers");

            // The tray view shows the first sticker's icon, and Picasso falls back to default_icon
            // while loading and on failure. An empty images array throws at getJSONObject(0) and
            // the toast appears.
            RequestCreator requestBuilder = Picasso.with(this).load(stickerPack.getJSONArray("images").getJSONObject(0).getString("icon"));
            requestBuilder.placeholder(R.drawable.default_icon);
            requestBuilder.error(R.drawable.default_icon);
            requestBuilder.into(stickerPackTrayView, null);

            // Setting layout view spacing and size
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Each tile is a quarter of the full display width plus 20 px, so a 1080 px wide
            // display gives 270 + 20 = 290 px squares. The system metrics describe the whole
            // display, not this window.
            int layoutStickerWidth =  (screenWidth/4) + 20;

            // Each entry of the images array gets its own Fresco view, added to the grid in array
            // order.
            for (int i = 0; i < stickerPack.getJSONArray("images").length(); i++){
                // Sticker Layout
                SimpleDraweeView draweeView = new SimpleDraweeView(getApplicationContext());
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                draweeView.setLayoutParams(new LinearLayout.LayoutParams(layoutStickerWidth, layoutStickerWidth));

                // Sticker image request
                String iconUrl = stickerPack.getJSONArray("images").getJSONObject(i).getString("icon");

                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                controllerBuilder.setUri(iconUrl);
                // Animated stickers start playing as soon as they are loaded.
                controllerBuilder.setAutoPlayAnimations(true);
                draweeView.setController(controllerBuilder.build());

                // Placeholder image
                draweeView.getHierarchy().setPlaceholderImage(R.drawable.default_icon);

                layoutV.addView(draweeView);
                draweeView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }
                );
            }

          } catch (Exception je){
                    Toast.makeText(getApplicationContext(), "Sorry, something went wrong", Toast.LENGTH_LONG).show();
            }

        // For "R" packs the label, background colour and an extra ad load are set once here, and
        // the click listener repeats the same test to choose the dialog.
        if(adType.equals("R")){
          addWsText.setText("Add to Whatsapp (Premium)");
          InterstitialAdHelper.loadAd(this);
          addButton.setBackgroundColor(getResources().getColor(R.color.colorPremium));
        }
        addButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // Premium packs need an explicit Continue in the dialog before
                      // addPackToWhatsapp runs, and Cancel only closes it; other types start the
                      // add on the first tap.
                      if(adType.equals("R")){
                          final Dialog dialog = new Dialog(StickersDetailsActivity.this);
                          dialog.setContentView(R.layout.alert_pos_neg);
                          dialog.setTitle("Premium Sticker Pack");
                          TextView button_pos = (TextView) dialog.findViewById(R.id.pos_button);
                          TextView button_neg = (TextView) dialog.findViewById(R.id.neg_button);
                          TextView popupTitle = (TextView)dialog.findViewById(R.id.popupTitle);
                          TextView popupDesc = (TextView)dialog.findViewById(R.id.popupDesc);


                          popupTitle.setText("Premium Sticker Pack");
                          popupDesc.setText("Please watch an Advertisement to download Premium Stickers.");

                          button_pos.setText("Continue");
                          button_neg.setText(R.string.cancel);


                          button_pos.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  // The add starts before the dialog closes. addPackToWhatsapp
                                  // catches its own exceptions, so dismiss still runs.
                                  addPackToWhatsapp(StickersDetailsActivity.this, adType);
                                dialog.dismiss();
                              }
                          });
                          button_neg.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                dialog.dismiss();
                              }
                          });
                        dialog.show();
                      }else{
                		addPackToWhatsapp(StickersDetailsActivity.this, adType);
                  }
                    }
                }
        );
    }
}

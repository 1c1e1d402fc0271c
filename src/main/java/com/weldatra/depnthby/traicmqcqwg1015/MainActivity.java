/*
 * Shows a story split into titled pages, with a navigation drawer listing the titles and a banner
 * ad at the bottom. onCreate reads story.txt from assets into parallel title and content lists,
 * fills the drawer list through MenuAdapter, shows page 0 and starts fetchConfig. ConfigTask
 * returns an ad unit id to showAd, which either schedules another fetch after 15 seconds when the
 * id is empty or builds the AdView and stores the id. selectPage, called from drawer clicks,
 * switches pages, fetches again while no id is stored and reloads the ad.
 */
package com.weldatra.depnthby.traicmqcqwg1015;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    LinearLayout navigationLayout;
    RecyclerView menuList;
    ImageView bannerView;
    TextView contentView;
    ArrayList<String> titles;
    ArrayList<String> contents;
    Toolbar toolbar;
    AdView adView;
    /**
     * Stays at its initial empty literal until showAd accepts a non-empty id; showAd and
     * selectPage test it to decide whether to build the ad or fetch again.
     */
    String adUnitId = "";
    String packageName;
    RelativeLayout mainLayout;

    private MenuAdapter adapter;
    private Resources resources;

    /**
     * Reads the whole stream. rawData picks a raw resource looked up by name;
     * otherwise the file is opened from assets.
     */
    public String readAsset (String assetName, boolean rawData) throws IOException {
        InputStream in;
        if (rawData) {
            // The fully qualified "package:raw/name" form is why the type and package arguments
            // can be null.
            int resID = resources.getIdentifier(getPackageName() + ":raw/" + assetName, null, null);
            in = resources.openRawResource(resID);
        } else {
            in = resources.getAssets().open(assetName);
        }
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count;
        // Copies in 8192-byte chunks until read returns -1, so a 20,000-byte file takes reads of
        // 8192, 8192 and 3616 bytes.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
        // toString decodes the collected bytes with the platform default charset.
        return out.toString();
    }

    public void showAd(String unitId) {
        // Once adUnitId has been replaced by an accepted id, later calls return at once, so the
        // AdView is built for the first non-empty id only.
        if (adUnitId != "") {
            return;
        }
        if ("".equals(unitId)) {
            // No ad unit id yet: try again after 15 seconds
            (new Thread() {
                public void run() {
                    try {
                        this.sleep(15000);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                fetchConfig();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;
        }
        adUnitId = unitId;
        // Removes any earlier ad view so two banners never sit in the layout at once.
        if (adView != null) {
            mainLayout.removeView(adView);
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(unitId);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These two rules pin the banner to the bottom centre of mainLayout.
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        adView.setLayoutParams(layout);
        mainLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * number is a drawer position and indexes both titles and contents, which onCreate leaves at
     * equal length.
     */
    public void selectPage(int number) {
        toolbar.setTitle(titles.get(number));
        contentView.setText(contents.get(number));
        drawerLayout.closeDrawer(navigationLayout);
        // Each page change retries the config fetch while no id is stored, alongside the timed
        // retry in showAd.
        if (adUnitId == "") {
            fetchConfig();
        }
        // Requests a fresh ad on every page change once the banner exists.
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private ConfigTask configTask = null;
    public void fetchConfig() {
        configTask = new ConfigTask(this);
        // The package name goes in a one-element array, which doInBackground casts back to
        // String[] and reads as params[0].
        configTask.execute(new String[]{packageName});
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawerLayout);
        navigationLayout = findViewById(R.id.linearNavigation);
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.menuopen,
                R.string.menuclose
        );
        drawerLayout.addDrawerListener(drawerToggle);

        menuList = findViewById(R.id.menu_items);
        resources = getResources();
        titles = new ArrayList<>();
        contents = new ArrayList<>();
        try {
            String content = readAsset("story.txt", false);
            // For lines "A", "a text", "B", "b text", titles becomes [A, B] and contents becomes
            // [a text, b text]. A trailing title with no following line gets an empty content.
            String[] items = content.split("\n");
            // Lines alternate between a title and its content
            for (int i = 0; i < items.length; i++) {
                if (i % 2 == 0) {
                    titles.add(items[i]);
                } else {
                    contents.add(items[i]);
                }
            }
            // An odd line count leaves contents one short; adding one empty string makes both
            // lists the same length so selectPage can index either.
            if (contents.size() < titles.size()) {
                contents.add("");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter = new MenuAdapter(this, titles);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(adapter);

        bannerView = findViewById(R.id.menu_banner);
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            InputStream bannerStream = resources.getAssets().open("banner.jpg");
            // The Rect receives any padding the decoder reports, and ARGB_8888 asks for 32-bit
            // pixels.
            Bitmap bitmap = BitmapFactory.decodeStream(bannerStream, new Rect(0, 0, 0, 0), bitmapOptions);
            bannerStream.close();
            bannerView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Tapping the toolbar's navigation icon toggles the drawer open or closed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(navigationLayout)) {
                    drawerLayout.closeDrawer(navigationLayout);
                } else {
                    drawerLayout.openDrawer(navigationLayout);
                }
            }
        });

        toolbar.setTitle(titles.get(0));
        contentView = findViewById(R.id.TextView_content);
        contentView.setMovementMethod(new ScrollingMovementMethod());
        contentView.setText(contents.get(0));

        // packageName has to be set before fetchConfig below, because the task sends it as the
        // package query parameter.
        packageName = this.getApplication().getPackageName();
        mainLayout = findViewById(R.id.mainLayout);
        fetchConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

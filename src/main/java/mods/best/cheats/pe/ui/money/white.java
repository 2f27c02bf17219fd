/*
 * Shows either a short splash delay or a purchase screen, depending on whether the launching
 * intent carries a "pay" string extra. Without the extra, a timer waits three seconds, then opens
 * black and finishes. With it, the activity hides the start layout and builds the price text from
 * the application's shared SKU details. It also styles that text, makes a help link clickable,
 * loops a bundled promo video, wires the buy, terms and privacy taps, and runs a 9.7-second
 * progress animation. The animation loads a list of modifications from a JSON asset when it starts
 * and reveals that list when it ends.
 */
package mods.best.cheats.pe.ui.money;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingFlowParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import mods.best.cheats.pe.ModificationsApplication;
import mods.best.cheats.pe.R;
import mods.best.cheats.pe.data.MinecraftModification;
import mods.best.cheats.pe.data.ModificationsWrapper;
import mods.best.cheats.pe.ui.black;

public class white extends AppCompatActivity {
    private ProgressBar progressBelow;
    /**
     * Created once with the activity; prepareListAndAdapter attaches it and fills it from the
     * parsed asset.
     */
    private PreviewAdapter adapter = new PreviewAdapter();
    /**
     * Assigned only in prepareListAndAdapter and read in updateVisibilityNow, so the animation's
     * start callback must run before its end callback uses it.
     */
    private RecyclerView recyclerView;
    ConstraintLayout constraintLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok);
        constraintLayout = findViewById(R.id.constStart);

        // The mere presence of a "pay" value picks the purchase screen; its content is never read
        // further.
        String intentExtra = getIntent().getExtras() != null ? getIntent().getExtras().getString("pay") : null;
        if (intentExtra != null) {
            constraintLayout.setVisibility(View.INVISIBLE);
            TextView top = findViewById(R.id.top);
            // SKU details live in static application state and may still be null here; in that
            // case the text keeps whatever the layout set, and the price is skipped.
            if (ModificationsApplication.Companion.getSkuDetails() != null) {
                top.setText(getString(R.string.kir11) + " " + ModificationsApplication.Companion.getSkuDetails().getPrice() + " " + getString(R.string.kir21) + " " + ModificationsApplication.Companion.getSkuDetails().getPrice() + " " + getString(R.string.kir31) + " " + ModificationsApplication.Companion.getSkuDetails().getPrice() + " " + getString(R.string.kir41));
            }

            final Spannable spannableText = new SpannableString(top.getText());
            // The bold span runs from the start to 26 characters past where the kir21 string
            // begins; for example, if kir21 starts at index 40, characters 0 to 66 become bold.
            spannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, top.getText().toString().indexOf(getString(R.string.kir21)) + 26, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableText.setSpan(new RelativeSizeSpan(1.5f), 0, top.getText().toString().indexOf(getString(R.string.kir21)) + 26, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The displayed text must contain the full link text; otherwise indexOf returns -1 and
            // setSpan rejects the negative start. The span ends 89 characters after that start.
            spannableText.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")));
                }
            }, top.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US"), top.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US") + 89, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without a LinkMovementMethod, taps on the TextView would not reach the
            // ClickableSpan.
            top.setMovementMethod(new LinkMovementMethod());
            top.setText(spannableText);
            final VideoView videoView = findViewById(R.id.videos);
            // Plays the promo clip from the app's raw resources through an android.resource URI
            // built from the package name.
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.promo));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is turned on inside onPrepared because the MediaPlayer is only
                    // available once preparation finishes.
                    mp.setLooping(true);
                    videoView.start();
                }
            });

            TextView textView = findViewById(R.id.textButton);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The SKU is checked again at tap time, because it may have arrived after
                    // onCreate or still be missing; a missing SKU only shows a toast.
                    if (ModificationsApplication.Companion.getSkuDetails() != null) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(ModificationsApplication.Companion.getSkuDetails())
                                .build();
                        ModificationsApplication.billingClient.launchBillingFlow(white.this, billingFlowParams);

                    } else {
                        Toast.makeText(white.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            TextView tc = findViewById(R.id.t);
            TextView pp = findViewById(R.id.p);
            tc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/terms")));
                }
            });
            pp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy")));
                }
            });


            startProgressAnimation();
        } else {
            // The Timer runs its task on a background thread, so the task cancels the timer to end
            // that thread, then hops to the UI thread before starting black and finishing.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(white.this, black.class));
                            finish();
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * The empty override swallows back presses, so the back button does nothing on either screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Animates the bar's progress from 0 to 100 over 9700 ms. The list is built when the animation
     * starts, and shown and the bar hidden when it ends, so the list appears only after the full
     * run.
     */
    private void startProgressAnimation() {
        ProgressBar progressBar = findViewById(R.id.video_progressIndicator);
        ObjectAnimator progressAnimation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        progressAnimation.setDuration(9700);
        progressAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                prepareListAndAdapter();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // This relies on onAnimationStart having already assigned recyclerView.
                updateVisibilityNow();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        progressAnimation.start();
    }

    /**
     * recyclerView is assigned before the try block so that updateVisibilityNow still has a view
     * even when parsing fails; on failure the error is only logged, and the adapter is never
     * attached.
     */
    private void prepareListAndAdapter() {
        recyclerView = findViewById(R.id.magic_recycler1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        try {
            List<MinecraftModification> mods = parseAssetForRecycler();
            recyclerView.setAdapter(adapter);
            // updateItems just stores the list without notifying observers, so the items are set
            // right after attaching, ahead of the first layout.
            adapter.updateItems(mods);
        } catch (Exception e) {
            Log.e("PARSE_ERROR", e.toString());
        }
    }

    private void updateVisibilityNow() {
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.video_progressIndicator).setVisibility(View.GONE);
    }

    /**
     * Lines are joined without separators. That is harmless for JSON, where line breaks are only
     * whitespace. An empty asset makes Gson return null, and the resulting exception is caught by
     * prepareListAndAdapter.
     */
    private List<MinecraftModification> parseAssetForRecycler() throws Exception {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(getAssets().open("expertj.json")));

        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();

        ModificationsWrapper wrapper = new Gson().fromJson(sb.toString(), ModificationsWrapper.class);
        return wrapper.getModifications();
    }

    /**
     * items stays null until updateItems runs, so the adapter must not be attached and laid out
     * before then.
     */
    class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewAdapterViewHolder> {
        private List<MinecraftModification> items;

        public void updateItems(List<MinecraftModification> items) {
            this.items = items;
        }

        @Override
        public PreviewAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PreviewAdapterViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modification, parent, false));
        }

        @Override
        public void onBindViewHolder(PreviewAdapterViewHolder holder, int position) {
            holder.bindItem(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class PreviewAdapterViewHolder extends RecyclerView.ViewHolder {

            public PreviewAdapterViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Images come from the expert folder under the app assets, named by the item's image
             * file. They are center-cropped first, then rounded with the dimension-resource radius
             * and no margin. Child views are looked up again on every bind.
             */
            public void bindItem(MinecraftModification item) {
                Glide.with(itemView.getContext())
                        .load(Uri.parse("file:///android_asset/expert/" + item.getImageFileName()))
                        .transform(new CenterCrop(), new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.image_corner_radius), 0))
                        .into((ImageView) itemView.findViewById(R.id.imageView));
                ((TextView) itemView.findViewById(R.id.titleTextView)).setText(item.getTitle());
                ((TextView) itemView.findViewById(R.id.descriptionTextView)).setText(item.getDescription());

            }

        }
    }
}

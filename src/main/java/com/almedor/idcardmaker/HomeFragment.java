/*
 * Shows a home screen that lists ID card thumbnails from the app's assets in a four-column
 * staggered grid, and opens the editor for the card the user taps. onCreateView inflates the
 * layout and ties a shadow view's visibility to the scroll position. It then hands the inner
 * adapter three parallel arrays: thumbnail asset paths, full background asset paths and a width
 * value per card. The adapter decodes each thumbnail through the fragment's getBitmapFromAssets as
 * rows are bound. A tap starts EditActivity with that row's background path, width value and
 * position.
 */
package com.almedor.idcardmaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class HomeFragment extends Fragment {
    private static final long INTERSTITIAL_LENGTH_MILLISECONDS = 3000;
    private View parentView;
    NestedScrollView scrollView;
    RecyclerView cardsRecyclerView;
    TextView actionBarShadow;

    public HomeFragment() {
    }


    /**
     * Fills five slots, each drawn independently from [0, size), then returns one slot chosen at
     * random, so the result is always in [0, size). With size 95, every returned value is between
     * 0 and 94. size must be positive, because Random.nextInt throws IllegalArgumentException for
     * zero or negative bounds.
     */
    public static int randomNumber(int size) {
        int[] randNum = new int[5];
        randNum[0] = new Random().nextInt(size);
        randNum[1] = new Random().nextInt(size);
        randNum[2] = new Random().nextInt(size);
        randNum[3] = new Random().nextInt(size);
        randNum[4] = new Random().nextInt(size);

        int gen = new Random().nextInt(5);
        return randNum[gen];
    }

    /**
     * Opens the named file under the app's assets and decodes it into a Bitmap. Returns null if
     * the asset can't be opened or read, since the IOException is only printed. It also returns
     * null when BitmapFactory can't decode the bytes. Callers pass the result straight to
     * ImageView.setImageBitmap, which shows nothing for null.
     */
    public Bitmap getBitmapFromAssets(String fileName) {
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            // getContext() is only non-null while the fragment is attached, so this must run
            // between attach and detach. Adapter binds happen inside that window.
            istr = getContext().getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        parentView = inflater.inflate(R.layout.fragment_home, container, false);

        actionBarShadow = parentView.findViewById(R.id.actionbarShadow);

        scrollView = parentView.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The shadow appears as soon as the content scrolls away from the top and is
                // removed (GONE, taking no space) only when scrollY returns to exactly 0.
                if (scrollY > 0) {
                    actionBarShadow.setVisibility(View.VISIBLE);
                } else {
                    actionBarShadow.setVisibility(View.GONE);
                }
            }
        });

        cardsRecyclerView = parentView.findViewById(R.id.cardsRecyclerView);
        // Four vertical columns. The staggered manager lets items of different heights pack into
        // whichever column is shortest.
        cardsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The three arrays are read by the same index: thumbnail i, background i and width i all
        // describe one card. Each holds 95 entries (19 rows of 5 widths), and the item count comes
        // from the first array. Adding a card means appending to all three at the same position,
        // or a click will read a mismatched or out-of-range entry.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(parentView.getContext(), new String[]{
                "thumb_backgrounds/idcard_001.jpg", "thumb_backgrounds/idcard_002.jpg", "thumb_backgrounds/idcard_003.jpg", "thumb_backgrounds/idcard_004.jpg", "thumb_backgrounds/idcard_005.jpg",
                "thumb_backgrounds/idcard_006.jpg", "thumb_backgrounds/idcard_007.jpg", "thumb_backgrounds/idcard_008.jpg", "thumb_backgrounds/idcard_009.jpg", "thumb_backgrounds/idcard_010.jpg",
                "thumb_backgrounds/idcard_011.jpg", "thumb_backgrounds/idcard_012.jpg", "thumb_backgrounds/idcard_013.jpg", "thumb_backgrounds/idcard_014.jpg", "thumb_backgrounds/idcard_015.jpg",
                "thumb_backgrounds/idcard_016.jpg", "thumb_backgrounds/idcard_017.jpg", "thumb_backgrounds/idcard_018.jpg", "thumb_backgrounds/idcard_019.jpg", "thumb_backgrounds/idcard_020.jpg",
                "thumb_backgrounds/idcard_021.jpg", "thumb_backgrounds/idcard_022.jpg", "thumb_backgrounds/idcard_023.jpg", "thumb_backgrounds/idcard_024.jpg", "thumb_backgrounds/idcard_025.jpg",
                "thumb_backgrounds/idcard_026.jpg", "thumb_backgrounds/idcard_027.jpg", "thumb_backgrounds/idcard_028.jpg", "thumb_backgrounds/idcard_029.jpg", "thumb_backgrounds/idcard_030.jpg",
                "thumb_backgrounds/idcard_031.jpg", "thumb_backgrounds/idcard_032.jpg", "thumb_backgrounds/idcard_033.jpg", "thumb_backgrounds/idcard_034.jpg", "thumb_backgrounds/idcard_035.jpg",
                "thumb_backgrounds/idcard_036.jpg", "thumb_backgrounds/idcard_037.jpg", "thumb_backgrounds/idcard_038.jpg", "thumb_backgrounds/idcard_039.jpg", "thumb_backgrounds/idcard_040.jpg",
                "thumb_backgrounds/idcard_041.jpg", "thumb_backgrounds/idcard_042.jpg", "thumb_backgrounds/idcard_043.jpg", "thumb_backgrounds/idcard_044.jpg", "thumb_backgrounds/idcard_045.jpg",
                "thumb_backgrounds/idcard_046.jpg", "thumb_backgrounds/idcard_047.jpg", "thumb_backgrounds/idcard_048.jpg", "thumb_backgrounds/idcard_049.jpg", "thumb_backgrounds/idcard_050.jpg",
                "thumb_backgrounds/idcard_051.jpg", "thumb_backgrounds/idcard_052.jpg", "thumb_backgrounds/idcard_053.jpg", "thumb_backgrounds/idcard_054.jpg", "thumb_backgrounds/idcard_055.jpg",
                "thumb_backgrounds/idcard_056.jpg", "thumb_backgrounds/idcard_057.jpg", "thumb_backgrounds/idcard_058.jpg", "thumb_backgrounds/idcard_059.jpg", "thumb_backgrounds/idcard_060.jpg",
                "thumb_backgrounds/idcard_061.jpg", "thumb_backgrounds/idcard_062.jpg", "thumb_backgrounds/idcard_063.jpg", "thumb_backgrounds/idcard_064.jpg", "thumb_backgrounds/idcard_065.jpg",
                "thumb_backgrounds/idcard_066.jpg", "thumb_backgrounds/idcard_067.jpg", "thumb_backgrounds/idcard_068.jpg", "thumb_backgrounds/idcard_069.jpg", "thumb_backgrounds/idcard_070.jpg",
                "thumb_backgrounds/idcard_071.jpg", "thumb_backgrounds/idcard_072.jpg", "thumb_backgrounds/idcard_073.jpg", "thumb_backgrounds/idcard_074.jpg", "thumb_backgrounds/idcard_075.jpg",
                "thumb_backgrounds/idcard_076.jpg", "thumb_backgrounds/idcard_077.jpg", "thumb_backgrounds/idcard_078.jpg", "thumb_backgrounds/idcard_079.jpg", "thumb_backgrounds/idcard_080.jpg",
                "thumb_backgrounds/idcard_081.jpg", "thumb_backgrounds/idcard_082.jpg", "thumb_backgrounds/idcard_083.jpg", "thumb_backgrounds/idcard_084.jpg", "thumb_backgrounds/idcard_085.jpg",
                "thumb_backgrounds/idcard_086.jpg", "thumb_backgrounds/idcard_087.jpg", "thumb_backgrounds/idcard_088.jpg", "thumb_backgrounds/idcard_089.jpg", "thumb_backgrounds/idcard_090.jpg",
                "thumb_backgrounds/idcard_091.jpg", "thumb_backgrounds/idcard_092.jpg", "thumb_backgrounds/idcard_093.jpg", "thumb_backgrounds/idcard_094.jpg", "thumb_backgrounds/idcard_095.jpg"
        }, new String[]{
                "backgrounds/idcard_001.jpg", "backgrounds/idcard_002.jpg", "backgrounds/idcard_003.jpg", "backgrounds/idcard_004.jpg", "backgrounds/idcard_005.jpg",
                "backgrounds/idcard_006.jpg", "backgrounds/idcard_007.jpg", "backgrounds/idcard_008.jpg", "backgrounds/idcard_009.jpg", "backgrounds/idcard_010.jpg",
                "backgrounds/idcard_011.jpg", "backgrounds/idcard_012.jpg", "backgrounds/idcard_013.jpg", "backgrounds/idcard_014.jpg", "backgrounds/idcard_015.jpg",
                "backgrounds/idcard_016.jpg", "backgrounds/idcard_017.jpg", "backgrounds/idcard_018.jpg", "backgrounds/idcard_019.jpg", "backgrounds/idcard_020.jpg",
                "backgrounds/idcard_021.jpg", "backgrounds/idcard_022.jpg", "backgrounds/idcard_023.jpg", "backgrounds/idcard_024.jpg", "backgrounds/idcard_025.jpg",
                "backgrounds/idcard_026.jpg", "backgrounds/idcard_027.jpg", "backgrounds/idcard_028.jpg", "backgrounds/idcard_029.jpg", "backgrounds/idcard_030.jpg",
                "backgrounds/idcard_031.jpg", "backgrounds/idcard_032.jpg", "backgrounds/idcard_033.jpg", "backgrounds/idcard_034.jpg", "backgrounds/idcard_035.jpg",
                "backgrounds/idcard_036.jpg", "backgrounds/idcard_037.jpg", "backgrounds/idcard_038.jpg", "backgrounds/idcard_039.jpg", "backgrounds/idcard_040.jpg",
                "backgrounds/idcard_041.jpg", "backgrounds/idcard_042.jpg", "backgrounds/idcard_043.jpg", "backgrounds/idcard_044.jpg", "backgrounds/idcard_045.jpg",
                "backgrounds/idcard_046.jpg", "backgrounds/idcard_047.jpg", "backgrounds/idcard_048.jpg", "backgrounds/idcard_049.jpg", "backgrounds/idcard_050.jpg",
                "backgrounds/idcard_051.jpg", "backgrounds/idcard_052.jpg", "backgrounds/idcard_053.jpg", "backgrounds/idcard_054.jpg", "backgrounds/idcard_055.jpg",
                "backgrounds/idcard_056.jpg", "backgrounds/idcard_057.jpg", "backgrounds/idcard_058.jpg", "backgrounds/idcard_059.jpg", "backgrounds/idcard_060.jpg",
                "backgrounds/idcard_061.jpg", "backgrounds/idcard_062.jpg", "backgrounds/idcard_063.jpg", "backgrounds/idcard_064.jpg", "backgrounds/idcard_065.jpg",
                "backgrounds/idcard_066.jpg", "backgrounds/idcard_067.jpg", "backgrounds/idcard_068.jpg", "backgrounds/idcard_069.jpg", "backgrounds/idcard_070.jpg",
                "backgrounds/idcard_071.jpg", "backgrounds/idcard_072.jpg", "backgrounds/idcard_073.jpg", "backgrounds/idcard_074.jpg", "backgrounds/idcard_075.jpg",
                "backgrounds/idcard_076.jpg", "backgrounds/idcard_077.jpg", "backgrounds/idcard_078.jpg", "backgrounds/idcard_079.jpg", "backgrounds/idcard_080.jpg",
                "backgrounds/idcard_081.jpg", "backgrounds/idcard_082.jpg", "backgrounds/idcard_083.jpg", "backgrounds/idcard_084.jpg", "backgrounds/idcard_085.jpg",
                "backgrounds/idcard_086.jpg", "backgrounds/idcard_087.jpg", "backgrounds/idcard_088.jpg", "backgrounds/idcard_089.jpg", "backgrounds/idcard_090.jpg",
                "backgrounds/idcard_091.jpg", "backgrounds/idcard_092.jpg", "backgrounds/idcard_093.jpg", "backgrounds/idcard_094.jpg", "backgrounds/idcard_095.jpg"
        }, new int[]{
                616, 616, 616, 615, 615,
                615, 659, 718, 718, 583,
                650, 615, 615, 615, 674,
                674, 666, 615, 615, 615,
                615, 616, 673, 674, 674,
                659, 615, 624, 615, 615,
                615, 690, 615, 615, 615,
                616, 615, 616, 616, 615,
                615, 718, 616, 615, 614,
                615, 615, 615, 615, 616,
                616, 686, 624, 616, 613,
                617, 615, 616, 615, 615,
                615, 575, 615, 615, 615,
                615, 615, 615, 615, 658,
                718, 651, 741, 670, 660,
                665, 674, 665, 665, 624,
                665, 665, 687, 665, 655,
                667, 615, 615, 615, 615,
                659, 617, 615, 615, 615
        });
        // The adapter is set only after the layout manager, so the grid has a layout to place
        // items with on its first pass.
        cardsRecyclerView.setAdapter(adapter);

        return parentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Holds the three parallel arrays by reference and binds one thumbnail ImageView per position.
     * It is an inner class so it can call the fragment's getBitmapFromAssets, getActivity and
     * startActivity.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private int[] cardWidths;
        private String[] thumbnailPaths, backgroundPaths;
        private Context mContext;

        public RecyclerViewAdapter(Context context, String[] thumbnails, String[] backgrounds, int[] widths) {
            this.thumbnailPaths = thumbnails;
            this.backgroundPaths = backgrounds;
            this.cardWidths = widths;
            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            // Only the thumbnail array sets the count. The background and width arrays must be at
            // least this long for every click to find its entry.
            return thumbnailPaths.length;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int pos) {
            // The thumbnail is decoded from assets on every bind, including when a recycled holder
            // is rebound while scrolling. No bitmap is cached between binds.
            holder.commentImage.setImageBitmap(getBitmapFromAssets(thumbnailPaths[pos]));
            // The view's tag carries the bound position, so code holding only the view can recover
            // which card it shows.
            holder.commentImage.setTag(pos);

            // A new listener replaces the old one on each bind, so a recycled view always opens
            // the card it is currently showing.
            holder.commentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the position captured when this row was bound. For position 9 the
                    // editor receives the tenth background path, width 583 and file 9.
                    Intent intent = new Intent(getActivity(), EditActivity.class);
                    intent.putExtra("bg", backgroundPaths[pos]);
                    intent.putExtra("cardWidth", cardWidths[pos]);
                    // "file" carries the zero-based position, not a file name.
                    intent.putExtra("file", pos);
                    startActivity(intent);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds item views to itself; the parent is
            // passed only so the item's layout params are resolved.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView commentImage;

            public ViewHolder(View itemView) {
                super(itemView);

                // Looked up once per holder and reused for every position the holder is later
                // bound to.
                commentImage = itemView.findViewById(R.id.commentImage);
            }
        }
    }
}

/*
 * Lists the .jpg and .png images stored in a folder named after the app inside the public Pictures
 * directory and shows them in a two-column staggered grid, or shows an empty-state layout instead.
 * onCreateView scans the folder once and fills imagePaths. The adapter holds that same list
 * object, so a delete from the long-press menu removes the file, drops its entry from the shared
 * list, and then calls reloadImages, which rebuilds the grid from what is left. Tapping a
 * thumbnail opens a preview dialog of the full image.
 */
package com.almedor.idcardmaker;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class DesignsFragment extends Fragment {


    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    /**
     * Absolute paths of the images found in the scan. The adapter shares this list rather than a
     * copy, so removing an entry there also shrinks it here.
     */
    ArrayList imagePaths;
    private View parentView;


    /**
     * Matches only all-lowercase or all-uppercase suffixes, so "a.jpg" and "a.PNG" pass but
     * "a.Jpg" and "a.jpeg" do not.
     */
    public static boolean isImageFile(File file) {
        return (file.getPath().endsWith(".jpg") || file.getPath().endsWith(".JPG")
                || file.getPath().endsWith(".png") || file.getPath().endsWith(".PNG"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_designs, container, false);
        recyclerView = parentView.findViewById(R.id.recyclerView);
        emptyLayout = parentView.findViewById(R.id.emptyLayout);
        imagePaths = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read, and only
        // matching image files otherwise.
        final File[] files = (new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getString(R.string.app_name)))
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return isImageFile(file);
                    }
                });

        // With a null result neither view's visibility is set, so both keep whatever the layout
        // declares.
        if (files != null) {
            if (files.length == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                for (File file : files) {
                    imagePaths.add(file.getPath());
                }

                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                MyRecyclerAdapter adapter = new MyRecyclerAdapter(imagePaths);

                RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
            }
        }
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
     * Expects onCreateView to have run, because it reads imagePaths and both views. It builds a
     * new adapter and layout manager on each call instead of notifying the old adapter.
     */
    public void reloadImages() {
        if (imagePaths.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            MyRecyclerAdapter adapter = new MyRecyclerAdapter(imagePaths);

            RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's absolute path, then deletes
     * the file itself. It returns true whenever the file is gone afterwards, including when it was
     * already missing. It does not touch imagePaths; the caller removes the list entry.
     */
    public boolean removeImage(int position) {

        File file = new File(imagePaths.get(position).toString());

        String[] parms = new String[]{file.getAbsolutePath()};

        ContentResolver contentResolver = getContext().getContentResolver();

        Uri filesUri = MediaStore.Files.getContentUri("external");

        contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", parms);

        if (file.exists()) {
            file.delete();
        }

        // Success is judged by the file's existence after the attempt, not by the return value of
        // delete().
        if (file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    public class MyRecyclerAdapter extends RecyclerView.Adapter<GridHolder> {
        ArrayList items;


        public MyRecyclerAdapter(ArrayList paths) {
            // Keeps the caller's list reference, so changes made through items and through
            // imagePaths affect the same list.
            items = paths;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final GridHolder viewHolder, final int position) {

            // The path string is used directly as the image URI for the thumbnail.
            viewHolder.thumbnail.setImageURI(Uri.parse(items.get(position).toString()));

            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position was captured when this row was bound, so the preview shows the item
                    // that sat at that index at bind time.
                    final Dialog dialogPreview = new Dialog(getContext(), R.style.DialogTheme);
                    dialogPreview.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    dialogPreview.setContentView(R.layout.view_image);


                    dialogPreview.show();

                    ImageView imageView = dialogPreview.findViewById(R.id.image_background);
                    imageView.setImageURI(Uri.parse(items.get(position).toString()));

                }
            });
            // Long press opens a delete menu, and deletion happens only after the user confirms in
            // a dialog.
            viewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final PopupMenu popup = new PopupMenu(getContext(), viewHolder.thumbnail);
                    popup.inflate(R.menu.menu_designs_delete);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.image_delete) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.deleting))
                                            .setMessage(getString(R.string.deletingMessage))
                                            .setPositiveButton(getString(R.string.designExitYes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // removeImage deletes the file for this bound
                                                    // position; the list entry is dropped only if the
                                                    // file is really gone.
                                                    if (getFragment().removeImage(position)) {
                                                        MyRecyclerAdapter.this.items.remove(position);

                                                        Toasty.error(getContext(), getString(R.string.deleted), Toast.LENGTH_SHORT,
                                                                false).show();
                                                    }

                                                    // Runs even when deletion failed, rebuilding the
                                                    // grid from the current list; once the list is empty
                                                    // it switches to the empty layout.
                                                    reloadImages();
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.designExitNo), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                }
                                            })
                                            .show();
                                    return false;
                            }
                            return false;
                        }
                    });
                    popup.show();
                    // Returning true consumes the long press, so the tap preview does not also
                    // open.
                    return true;
                }
            });

        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            return new GridHolder(LayoutInflater.from(getContext()).
                    inflate(R.layout.item_image, viewGroup, false));
        }

        /**
         * Gives the nested anonymous listeners a direct reference to the outer fragment.
         */
        final DesignsFragment getFragment() {
            return DesignsFragment.this;
        }

    }

    public class GridHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public GridHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.commentImage);
        }
    }

}

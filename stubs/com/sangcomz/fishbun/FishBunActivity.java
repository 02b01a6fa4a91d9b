// Stand-in for FishBun's album screens (FishBun album picker): opens the system image picker and
// returns the picked Uris as an ArrayList<Uri> under FishBun.INTENT_PATH.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class FishBunActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final String STATE_PICKER_OPEN = "fishbun_picker_open";

    private int maxCount;
    private int minCount;
    private boolean pickerOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        maxCount = Math.max(1, in.getIntExtra(FishBun.EXTRA_MAX_COUNT, 1));
        minCount = in.getIntExtra(FishBun.EXTRA_MIN_COUNT, 1);
        pickerOpen = savedInstanceState != null && savedInstanceState.getBoolean(STATE_PICKER_OPEN);
        if (pickerOpen) return; // the picker's result will still arrive after recreation
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (maxCount > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(pick, REQUEST_PICK);
            pickerOpen = true;
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PICKER_OPEN, pickerOpen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        pickerOpen = false;
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> list = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null) list.add(uri);
                }
            }
            if (list.isEmpty() && data.getData() != null) list.add(data.getData());
        }
        // The library stops the user from picking past maxCount, but the system picker cannot, so
        // here extra picks are cut to the first maxCount after the toast.
        if (list.size() > maxCount) {
            String limit = getIntent().getStringExtra(FishBun.EXTRA_TEXT_LIMIT);
            if (limit != null) Toast.makeText(this, limit, Toast.LENGTH_SHORT).show();
            list = new ArrayList<>(list.subList(0, maxCount));
        }
        // Where the library keeps its album open after the nothing-selected message, this stub
        // finishes with RESULT_CANCELED; an empty pick also cancels when minCount is zero.
        if (list.isEmpty() || list.size() < minCount) {
            String nothing = getIntent().getStringExtra(FishBun.EXTRA_TEXT_NOTHING);
            if (nothing != null) Toast.makeText(this, nothing, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent().putParcelableArrayListExtra(FishBun.INTENT_PATH, list);
            // Pass the picker's read grant on to the caller as well.
            ClipData grant = ClipData.newRawUri(null, list.get(0));
            for (int i = 1; i < list.size(); i++) grant.addItem(new ClipData.Item(list.get(i)));
            result.setClipData(grant);
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}

package app.calroren.amazingnightphotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen the splash opens. "Photo Frame" lets the user pick a photo from the gallery and
 * opens it in the frame editor, "Background" opens the background editor and "My Work" lists the
 * images the app saved.
 */
public class AskUserToStartActivity extends AppCompatActivity {

    /**
     * Registered as a field, before the activity starts. A picked photo goes to the frame editor
     * as a content Uri string ("index" 1); a cancelled pick does nothing.
     */
    ActivityResultLauncher<Intent> pickPhotoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    Intent intent = new Intent(this, PhotoFrameEditorActivity.class);
                    intent.putExtra("pic", result.getData().getData().toString());
                    intent.putExtra("index", 1);
                    startActivity(intent);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_user_to_start);

        findViewById(R.id.btnPhotoFrame).setOnClickListener(v -> pickPhoto());
        findViewById(R.id.btnBackground).setOnClickListener(v ->
                startActivity(new Intent(this, PhotoBgEditorActivity.class)));
        findViewById(R.id.btnMyWork).setOnClickListener(v ->
                startActivity(new Intent(this, DisplayYourWorkActivity.class)));
    }

    private void pickPhoto() {
        try {
            // setType alone would clear the data Uri, so both are set together.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            pickPhotoLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

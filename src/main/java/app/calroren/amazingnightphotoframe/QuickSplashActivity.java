package app.calroren.amazingnightphotoframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import util.AppInitializer;

import util.NetworkStatus;

import java.io.File;

import common.AppConstants;

public class QuickSplashActivity extends AppCompatActivity  {

    NetworkStatus networkStatus = null;

    /**
     * This method provides the folders the app uses for storing its pictures.
     * The pictures are saved in a hidden folder. One will need a file explorer on android that shows hidden
     * folders and files to be able to see this folder.
     * Note that this method does its work only if the android version is below 10.
     */
    private void createStorageDirectories() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String dir = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_path);
            // Nothing is inserted between the storage root, folder_path and the package name, so
            // the folder_path resource must carry its own separators.
            String parent = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getPackageName();
            File parentFile = new File(parent);
            if (!parentFile.isDirectory()) {
                // mkdirs also creates any missing parent folders.
                parentFile.mkdirs();
            }
            // The leading dot keeps the picture folder hidden from ordinary file browsers.
            parent = parent + "/" + "." + getResources().getString(R.string.dir_picture);
            File pictureDir = new File(parent);
            if (!pictureDir.isDirectory()) {
                pictureDir.mkdirs();
            }
            File appPathDir = new File(dir);

            if (!appPathDir.isDirectory()) {
                appPathDir.mkdirs();
            }
        }
    }

    /**
     * This method asks the user for the storage and internet runtime permissions.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(
                QuickSplashActivity.this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                },
                1
        );
    }

    /**
     * This method checks if the runtime permissions granted previously by the user to the app
     * are still granted.
     * returns true if all the permissions are granted and false if at least one is not granted.
     */
    public boolean hasStoragePermissions() {

        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext() , Manifest.permission.READ_EXTERNAL_STORAGE);
        int  writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internetPermission = ContextCompat.checkSelfPermission(getApplicationContext() , Manifest.permission.INTERNET );


        if (
                readPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED &&
                internetPermission == PackageManager.PERMISSION_GRANTED ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        networkStatus = new NetworkStatus(QuickSplashActivity.this);

        // From API 29 on no storage permission is requested and the directory step inside the task
        // does nothing, so the splash goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            new SplashTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else if (hasStoragePermissions()) {

            new SplashTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            requestStoragePermissions();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1 is the request code passed in requestStoragePermissions.
            case 1:
                // An empty result array means the request was cancelled; nothing runs then and the
                // splash stays open.
                if (grantResults.length > 0) {
                    boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // The indexes follow the order of the array in requestStoragePermissions:
                    // read, write, then internet.
                    boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean permissionToInternet = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // A denial asks again while the system may still ask the user, so the splash
                    // only moves on once all three are granted. Denied for good, it closes.
                    if (readPermission && writePermission && permissionToInternet) {
                        // now the permissions were given to the app
                        // we can set the storage directories

                        new SplashTask().execute();

                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // request again the permissions
                        requestStoragePermissions();
                    } else {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }



    @SuppressLint("StaticFieldLeak")
    private class SplashTask extends AsyncTask<Void , Void , Void> {

        @Override
        protected Void doInBackground(Void ... params) {
            // Any exception is printed and swallowed so onPostExecute still runs and the user
            // always reaches the next screen.
            try {

                // Initialization runs only while connected; directories and screen size are set
                // either way.
                if (networkStatus.isConnected()) {
                    Global.initPackage(getPackageName());
                    AppInitializer.initialize();
                }

                createStorageDirectories();

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Sizes are in pixels and kept in shared static fields for later screens.
                AppConstants.screenHeight = metrics.heightPixels;
                AppConstants.screenWidth = metrics.widthPixels;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Intent mainIntent = new Intent(QuickSplashActivity.this , AskUserToStartActivity.class);
            startActivity(mainIntent);

            // This must follow startActivity directly to apply to that transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Finishing keeps the splash out of the back stack, so Back never returns here.
            finish();
        }
    }


}

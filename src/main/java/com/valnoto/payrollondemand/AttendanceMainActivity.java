/*
 * Builds the attendance screen. On first creation it puts MakeAttendanceActivity into
 * attendance_frame. The picture button starts the camera with attendance.jpg in the app's files
 * directory as its output, and the mark button opens MarkAttendanceDialog. When the camera returns
 * RESULT_OK, onActivityResult stores that file's absolute path under AttandancePictureUrl.
 */
package com.valnoto.payrollondemand;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valnoto.payrollondemand.utils.CommonUtils;

import java.io.File;

/**
 * The attendance screen: the month calendar (MakeAttendanceActivity), the attendance picture and
 * the mark-in/mark-out dialog.
 */
public class AttendanceMainActivity extends AppCompatActivity {
    /**
     * Sent with the camera intent and matched in onActivityResult, so that only the camera's reply
     * is treated as the picture.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendancemainlayout);
        picture = new File(getFilesDir(), "attendance.jpg");
        // A recreated activity gets its fragment back from the fragment manager, so the calendar
        // is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.attendance_frame, new MakeAttendanceActivity()).commit();
        }

        findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes through a content URI, and getUriForFile needs a FileProvider
                // registered under the package name plus .fileprovider.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AttendanceMainActivity.this,
                        getPackageName() + ".fileprovider", picture));
                // Without this grant the camera app could not write into the URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        });
        findViewById(R.id.btn_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkAttendanceDialog.showCustomDialog(AttendanceMainActivity.this, "Mark your attendance");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the path is stored and the returned intent is not read, since the picture goes to
        // the file.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            CommonUtils.savePreferences(this, "AttandancePictureUrl", picture.getAbsolutePath());
        }
    }
}

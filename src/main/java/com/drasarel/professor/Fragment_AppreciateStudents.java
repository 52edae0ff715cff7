/*
 * Lets a staff user find a student by name, enter a reason and attach up to three pictures, then
 * sends them to the server as one multipart appreciation request. Typing in the autocomplete field
 * starts a delayed search that refills the student list shared with the dropdown. Choosing an
 * entry stores that student's ids. Each picked picture is decoded into a 150 by 150 thumbnail and
 * its file path is kept in bitmapArrayList, which the grid adapter shows and lets the user delete
 * from. Submit checks student, reason and pictures in that order, uploads the files from their
 * stored paths and, on success, pops the fragment off the back stack.
 */
package com.drasarel.professor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasarel.BuildConfig;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.AppreciateImages;
import com.drasarel.model.StudentDetails;
import com.drasarel.utils.FilePath;
import com.drasarel.utils.My_AutoCompleteTextView;
import com.drasarel.utils.RetrofitAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The framework creates this with the empty constructor, and all view setup runs from onCreateView
 * through init. The Retrofit fields below are built when the instance is created, so they exist
 * before any listener can fire.
 */
public class Fragment_AppreciateStudents extends Fragment {

    View rootView;
    My_AutoCompleteTextView studentAutocomplete;

    /**
     * Backing list of the dropdown adapter; getStudentsByName clears and refills it in place with
     * each non-empty search result.
     */
    ArrayList<StudentDetails> studentDetails = new ArrayList<>();
    ArrayAdapter<StudentDetails> studentDetailsAdapter;

    Button btnAddImages, btnSubmit;
    EditText etAppreciatedFor;
    RecyclerView recyclerViewImages;
    ImagesGridAdapter imagesGridAdapter;
    ArrayList<Uri> imageUriArray = new ArrayList<>();
    /**
     * Picked pictures in display order. The picker result refuses any pick that would push the
     * total past three, so at most three are ever stored. Its size drives the grid, the add
     * button's visibility and the submit check.
     */
    ArrayList<AppreciateImages> bitmapArrayList = new ArrayList<>();

    /**
     * prevStudentName holds the two-letter key of the last search that returned students;
     * studentName holds the key just typed, which the timer task reads when it fires.
     */
    String prevStudentName = "", studentName = "", userId = "", staffId = "", userName = "", password = "";
    /**
     * The four student ids stay empty until an entry is chosen from the dropdown; submit refuses
     * to send while studId is empty.
     */
    String loginType = "", studId = "", admId = "", studOrgId = "", studBranchId = "";

    /**
     * Lenient parsing accepts input that strict JSON would reject, which matters because the
     * submit call expects a bare String reply.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Debug builds write request and response bodies, including form fields, to the log under the tag
     * "Retro"; release builds log nothing.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

    /**
     * The five-minute connect and read timeouts apply to every call made through this client,
     * including the multipart upload.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * A single proxy per fragment instance serves both the name search and the appreciation
     * upload.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    public Fragment_AppreciateStudents() {
        // Required empty public constructor
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_appreciate_students, container, false);

        // Must run after inflation, because init finds every view through rootView.
        init();
        return rootView;
    }

    private void init() {
        studentAutocomplete = (My_AutoCompleteTextView) rootView.findViewById(R.id.studentAutocomplete);
        btnAddImages = (Button) rootView.findViewById(R.id.btnAddImages);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        etAppreciatedFor = (EditText) rootView.findViewById(R.id.etAppreciatedFor);
        recyclerViewImages = (RecyclerView) rootView.findViewById(R.id.recyclerViewImages);

        getActivity().setTitle("Appreciate Students");
        // Of these stored values, only staffId and loginType are later sent to the server; each
        // defaults to an empty string when absent.
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        staffId = preferences.getString("staffId", "");
        userName = preferences.getString("userName", "");
        loginType = preferences.getString("loginType", "");
        password = preferences.getString("password", "");

        password = password.trim();

        btnAddImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // EXTRA_ALLOW_MULTIPLE is only added from API 18, so older devices return a single
                // picture through getData instead of ClipData. Request code 1 is what
                // onActivityResult matches on.
                intent.setType("image/*");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            }
        });

        // The adapter wraps the same studentDetails list, and a threshold of 1 lets the dropdown
        // open after one typed character.
        studentDetailsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, studentDetails);
        studentDetailsAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        studentAutocomplete.setThreshold(1);
        studentAutocomplete.setAdapter(studentDetailsAdapter);
        studentAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to the adapter's current filtered list, so the ids copied here
                // belong to the entry the user actually tapped.
                studId = studentDetailsAdapter.getItem(position) != null ? studentDetailsAdapter.getItem(position).getFld_Stud_Id() : "";
                admId = studentDetailsAdapter.getItem(position) != null ? studentDetailsAdapter.getItem(position).getFld_Adm_Id() : "";
                studOrgId = studentDetailsAdapter.getItem(position) != null ? studentDetailsAdapter.getItem(position).getFld_org_id() : "";
                studBranchId = studentDetailsAdapter.getItem(position) != null ? studentDetailsAdapter.getItem(position).getFld_branch_id() : "";
                studentAutocomplete.performCompletion();
            }
        });

        // Debounces the name search: each change to the two-letter key restarts a two-second wait,
        // and the search runs only if no further key change arrives in that time.
        studentAutocomplete.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 2000; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only the first two characters of the trimmed text form the search key. Text
                    // shorter than two characters throws inside substring and lands in the catch,
                    // so no search starts. For example, "Rajesh" gives the key "Ra".
                    studentName = studentAutocomplete.getText().toString().trim().substring(0, 2);

                    if (studentName.length() > 1) {
                        // Once a search for a key has returned students, later typing with the
                        // same prefix, such as "Raj" after "Ra", sends no new request and relies
                        // on local filtering instead.
                        if (!prevStudentName.equalsIgnoreCase(studentName)) {
                            timer.cancel();
                            // A cancelled Timer cannot schedule new tasks, so a fresh one replaces
                            // it each time.
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Null once the user has left the screen.
                                    Activity activity = getActivity();
                                    // The task runs on the timer's thread. The search shows a
                                    // dialog and touches views, so it is posted back to the UI
                                    // thread.
                                    if (!studentName.equals("") && activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getStudentsByName();
                                            }
                                        });
                                    }
                                }

                            }, DELAY);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and only the first missing item is reported; the
                // request is sent only when all three are present.
                if (studId.length() == 0) {
                    Toast.makeText(getActivity(), "Please select Student.!", Toast.LENGTH_SHORT).show();
                } else if (etAppreciatedFor.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please enter the reason for Appreciation.!", Toast.LENGTH_SHORT).show();
                } else if (bitmapArrayList.size() == 0) {
                    Toast.makeText(getActivity(), "Please select at least 1 image.!", Toast.LENGTH_SHORT).show();
                } else {
                    addStudentAppreciation();
                }
            }
        });

        int screenSize = this.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size class from screenLayout. Large screens get three grid
        // columns; every other size, including an unmatched value, keeps the default of two.
        screenSize &= Configuration.SCREENLAYOUT_SIZE_MASK;
        int columnCount = 2;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                columnCount = 3;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                columnCount = 2;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                columnCount = 2;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                columnCount = 2;
                break;
        }

        imagesGridAdapter = new ImagesGridAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recyclerViewImages.setLayoutManager(layoutManager);
        recyclerViewImages.setItemAnimator(new DefaultItemAnimator());
        recyclerViewImages.setAdapter(imagesGridAdapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request code used by both the add button and the RETRY dialog.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // if multiple images are selected
                    if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                        int count = data.getClipData().getItemCount();

                        // A pick that would take the total past three adds nothing. RETRY reopens
                        // the picker with the same request code so the result comes back here.
                        if (bitmapArrayList.size() + count > 3) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("You can select upto 3 images only..!")
                                    .setCancelable(false)
                                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setType("image/*");
                                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                                        }
                                    }).show();
                        } else {
                            for (int i = 0; i < count; i++) {
                                Bitmap bitmap = null, finalBitmap;
                                AppreciateImages appreciateImages = new AppreciateImages();

                                try {
                                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getClipData().getItemAt(i).getUri());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // A picture that cannot be read or decoded is left out.
                                if (bitmap == null) {
                                    continue;
                                }

                                // The resolved file path is what gets uploaded later; the scaled
                                // bitmap below is only the thumbnail shown in the grid.
                                String imagePath = FilePath.getPath(getActivity(), data.getClipData().getItemAt(i).getUri());
                                finalBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                                appreciateImages.setBitmap(finalBitmap);
                                appreciateImages.setImagePath(imagePath);
                                bitmapArrayList.add(appreciateImages);
                            }

                            btnAddImages.setText("ADD MORE PICTURES");
                            // The add button is hidden once three pictures are stored, so the
                            // picker cannot be reopened until one is deleted.
                            btnAddImages.setVisibility(bitmapArrayList.size() == 3 ? View.GONE : View.VISIBLE);
                            imagesGridAdapter.notifyDataSetChanged();
                        }
                    } // if single image is selected
                    else if (data.getData() != null) {
                        Bitmap bitmap = null, finalBitmap;

                        // A single pick is silently ignored when three pictures are already
                        // stored; the grid is still refreshed.
                        if (bitmapArrayList.size() < 3) {
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap == null) {
                                return;
                            }

                            String imagePath = FilePath.getPath(getActivity(), data.getData());
                            finalBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            AppreciateImages appreciateImages = new AppreciateImages();
                            appreciateImages.setBitmap(finalBitmap);
                            appreciateImages.setImagePath(imagePath);
                            bitmapArrayList.add(appreciateImages);

                            btnAddImages.setText("ADD MORE PICTURES");
                            btnAddImages.setVisibility(bitmapArrayList.size() == 3 ? View.GONE : View.VISIBLE);
                        }

                        imagesGridAdapter.notifyDataSetChanged();
                    } else {
                        // Reached when the result carries neither ClipData items nor a data Uri.
                        Toast.makeText(getActivity(), "You can select only upto 3 images.!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void getStudentsByName() {
        // The non-cancelable dialog blocks input until the callback dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("staffId", staffId);
        // studentName is the two-letter key, so the server returns every student matching that
        // prefix.
        params.put("studName", studentName);
        params.put("loginType", loginType);

        Call<ArrayList<StudentDetails>> call = apiService.getStudentsByName(params);
        call.enqueue(new Callback<ArrayList<StudentDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentDetails>> call, Response<ArrayList<StudentDetails>> response) {
                // After the fragment has detached, the callback returns before touching the dialog
                // or any views.
                if (getActivity() == null) return;
                dialog.dismiss();

                try {
                    if (response.body() != null && response.body().size() > 0) {
                        // Recording the key here is what stops the text watcher from searching
                        // again while the prefix stays the same.
                        prevStudentName = studentAutocomplete.getText().toString().trim().substring(0, 2);

                        studentDetails.clear();
                        studentDetails.addAll(response.body());

                        // A new adapter over the refreshed list is attached so the dropdown shows
                        // the new entries right away.
                        studentDetailsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, studentDetails);
                        studentDetailsAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                        studentAutocomplete.setThreshold(1);
                        studentAutocomplete.setAdapter(studentDetailsAdapter);
                        studentAutocomplete.showDropDown();

                        // Filters the fetched list against the full typed text, not just the
                        // two-letter key, so "Raj" narrows the results that were fetched for "Ra".
                        studentAutocomplete.performFiltering(studentAutocomplete.getText().toString().trim(), 1);
                    } else {
                        Toast.makeText(getActivity(), "No Students Found.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Also catches the substring failure that occurs if the text was cut below two
                    // characters while the request was in flight.
                    Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentDetails>> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // Any transport failure, such as a timeout or no network, ends up here with the
                // same message.
                Toast.makeText(getActivity(), "Internal Server Error.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addStudentAppreciation() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // Each text field becomes its own text/plain part keyed by name. A failure in
        // toRequestBody leaves the remaining fields out of the map, and the request is still sent.
        HashMap<String, RequestBody> map = new HashMap<>();

        try {
            map.put("studId", toRequestBody(studId));
            map.put("admId", toRequestBody(admId));
            map.put("staffId", toRequestBody(staffId));
            map.put("studOrgId", toRequestBody(studOrgId));
            map.put("studBranchId", toRequestBody(studBranchId));
            map.put("appreciatedFor", toRequestBody(etAppreciatedFor.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One part per stored picture, all under the form name "pictures[]". The full file at the
        // stored path is sent, not the 150-pixel thumbnail.
        MultipartBody.Part[] pictures = new MultipartBody.Part[bitmapArrayList.size()];
        for (int index = 0; index < bitmapArrayList.size(); index++) {
            File file = new File(bitmapArrayList.get(index).getImagePath());
            final RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            pictures[index] = MultipartBody.Part.createFormData("pictures[]", file.getName(), requestBody);
        }

        Call<String> call = apiService.addStudentAppreciation(pictures, map);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) return;
                dialog.dismiss();

                // The reply is a plain string. "success" closes the screen, "failure" reports an
                // upload error, any other text shows a generic error, and an empty body counts as
                // a server error.
                if (response.body() != null && response.body().length() != 0) {
                    String status = response.body();

                    if (status != null && status.equals("success")) {
                        Toast.makeText(getActivity(), "Thank You for appreciating students.!", Toast.LENGTH_SHORT).show();
                        // Popping the back stack returns to the previous screen only after a
                        // confirmed success; on every other outcome the form keeps its input so it
                        // can be sent again.
                        getFragmentManager().popBackStack();
                    } else if (status != null && status.equals("failure")) {
                        Toast.makeText(getActivity(), "Error in Uploading Images.!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps a string as a text/plain request body for the multipart map.
     */
    public static RequestBody toRequestBody(String value) throws Exception {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    //--------------------------------- Recycler View Adapter & View Holder ------------------------------------//

    private class ImagesGridAdapter extends RecyclerView.Adapter<ImagesGridViewHolder> {

        /**
         * Each cell is inflated from the grid item layout, which holds the thumbnail and the
         * delete icon.
         */
        @Override
        public ImagesGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup groupView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_appreciate_students, parent, false);
            return new ImagesGridViewHolder(groupView);
        }

        @Override
        public void onBindViewHolder(ImagesGridViewHolder holder, final int position) {
            // position indexes bitmapArrayList directly, so the grid order matches the order in
            // which pictures were added.
            holder.galleryImg.setImageBitmap(bitmapArrayList.get(position).getBitmap());

            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion waits for confirmation. The removal uses the position captured at
                    // bind time, and notifyDataSetChanged rebinds every cell so that later
                    // positions line up again.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Are you sure you want to delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bitmapArrayList.remove(position);
                                    // Any deletion drops the count below three, so the add button
                                    // is always shown again; its label depends on whether any
                                    // pictures remain.
                                    btnAddImages.setText(bitmapArrayList.size() == 0 ? "ADD PICUTRES" : "ADD MORE PICTURES");
                                    btnAddImages.setVisibility(View.VISIBLE);
                                    imagesGridAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list on every call, so a notifyDataSetChanged after any add or
            // remove is enough to resize the grid.
            return bitmapArrayList != null ? bitmapArrayList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes each row its own view type, so a holder is only reused
            // for the same position.
            return position;
        }
    }

    /**
     * Caches the thumbnail and delete icon views found in a grid cell, so binding needs no further
     * lookups.
     */
    private class ImagesGridViewHolder extends RecyclerView.ViewHolder {

        ImageView galleryImg, imgDelete;

        public ImagesGridViewHolder(View itemView) {
            super(itemView);

            this.galleryImg = (ImageView) itemView.findViewById(R.id.galleryImg);
            this.imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
        }
    }

}

/*
 * Shows the logged-in staff member's profile. init first fills the text fields with values cached
 * in shared preferences and sets the default icon. If online, it calls fetchUserProfile, which
 * posts staffId, userName, password and loginType and replaces the fields with the server's copy.
 * The photo is loaded with Picasso, showing a progress bar until it finishes. The default icon
 * stays when no photo name comes back or the load fails.
 */
package com.drasarel.management;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasarel.Class_Global;
import com.drasarel.R;
import com.drasarel.model.User;
import com.drasarel.utils.Class_ConnectionDetector;
import com.drasarel.utils.RetrofitAPI;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_ManagementProfile extends Fragment {

    private View rootView;
    TextView tvName,tvMobileNo,tvEmail,tvAddress,tvDesignation;
    ImageView img_profile;
    Class_ConnectionDetector cd;
    ProgressBar progressView;

    /**
     * Lenient Gson accepts replies that are not strict JSON.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    // Request bodies carry the password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Five-minute connect and read timeouts; the progress dialog cannot be cancelled, so it can
     * stay up that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client)
            .addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Empty until init reads them from preferences, so fetchUserProfile must run after init.
     */
    String staffId="",userName="",password = "",loginType="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_management_profile, container, false);
        // The connection detector is created before init because init checks connectivity with it.
        cd=new Class_ConnectionDetector(getActivity());
        init();
        return rootView;
    }

    private void init()
    {

        // Any exception in init is printed and then ignored, so a missing view leaves the screen
        // partly filled and no request is sent.
        try{

            getActivity().setTitle("PROFILE");

            SharedPreferences pref=getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
            String staffName=pref.getString("staffName","");
            String mobileNo=pref.getString("mobileNo","");
            String email=pref.getString("email","");
            String designation=pref.getString("designation","");
            String address=pref.getString("address","");
            password=pref.getString("password","");
            userName=pref.getString("userName","");
            loginType=pref.getString("loginType","");
            staffId=pref.getString("staffId","");

            tvName=rootView.findViewById(R.id.tvName);
            tvMobileNo=rootView.findViewById(R.id.tvMobileNo);
            tvEmail=rootView.findViewById(R.id.tvEmail);
            tvAddress=rootView.findViewById(R.id.tvAddress);
            tvDesignation=rootView.findViewById(R.id.tvDesignation);
            tvName.setText(staffName);
            tvMobileNo.setText(mobileNo);
            tvEmail.setText(email);
            tvAddress.setText(address);
            tvDesignation.setText(designation);


            img_profile=rootView.findViewById(R.id.img_profile);
            progressView=rootView.findViewById(R.id.progressView);

            // The default icon shows at once and stays when offline or when the reply has no
            // photo.
            img_profile.setImageResource(R.mipmap.studenticon);
            if(cd.isConnectingToInternet())
            {
                fetchUserProfile();
            }
            else
            {
                Toast.makeText(getActivity(),"Please check your Internet Connection.!",Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void fetchUserProfile()
    {

        final ProgressDialog dialog=new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // A new map is built for each call, from the fields init set.
        HashMap<String,String> params = new HashMap<>();
        params.put("staffId",staffId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("loginType", loginType);

        Call<User> call = apiService.fetchUserProfile(params);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // After the screen is left there is nothing to show the reply on.
                if (getActivity() == null) return;
                dialog.dismiss();
                // A reply without a readable body shows the error toast, and the cached values
                // from preferences stay on screen.
                if(response.body() != null)
                {
                    User user = response.body();
                    tvName.setText(user.getFld_staff_name());
                    tvMobileNo.setText(user.getFld_mobile_no());
                    tvEmail.setText(user.getFld_email());
                    tvAddress.setText(user.getFld_address());
                    tvDesignation.setText(user.getFld_designation_Name());

                    String profilePhoto = user.getFld_Sign_photo();

                    // A name made only of spaces trims to length 0, so it gets the default icon
                    // just like null.
                    if(profilePhoto!=null&&profilePhoto.trim().length()!=0) {
                        try {
                            // The URL is IMAGE_URL followed directly by the returned file name,
                            // with nothing added between them.
                            String imageURL = Class_Global.IMAGE_URL + profilePhoto;

                            progressView.setVisibility(View.VISIBLE);
                            img_profile.setVisibility(View.VISIBLE);

                            // fit() scales the image to the ImageView's measured size, so Picasso
                            // waits until the view has been laid out.
                            Picasso.get()
                                    .load(imageURL)
                                    .fit()
                                    .into(img_profile, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            progressView.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // On a failed load the spinner is hidden and the
                                            // default icon is put back in place of the URL image.
                                            progressView.setVisibility(View.GONE);

                                            img_profile.setImageResource(R.mipmap.studenticon);
                                        }
                                    });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    else
                    {
                        img_profile.setImageResource(R.mipmap.studenticon);
                    }


                }
                else
                {
                    Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (getActivity() == null) return;
              // The dialog is dismissed on failure too, otherwise the dialog, which cannot be
              // cancelled, would stay up.
              dialog.dismiss();
                Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();

            }
        });
    }


}

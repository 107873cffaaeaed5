/*
 * At process start, sets up NetDataWork with the application context. It then copies the saved
 * login and profile values from the private "config" SharedPreferences into static LoginData
 * fields. Application.onCreate runs before any activity of the process starts, so LoginData is
 * already filled when screens read it. Only values stored under these exact keys come back; any
 * other key yields its default.
 */
package com.jalvadex.android.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.logincontent.LoginData;

public class BaseApplication extends Application {
    private final static String TAG = "BaseApplication";
    private SharedPreferences sp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done before LoginData is filled. It is given the application context, which lives as
        // long as the process.
        NetDataWork.create(getApplicationContext());
        // The file name and every key below must match wherever these values are written, or only
        // the defaults are returned.
        sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);

        // A missing key gives false, so a first launch or cleared data starts logged out.
        LoginData.islogin = sp.getBoolean("islogin", false);
        // Defaults differ by field: Id, username, PassWord, ImgUrl and Sex fall back to null, and
        // the other strings fall back to an empty string. Checks on these fields must test for the
        // right one.
        LoginData.Id = sp.getString("Id", null);
        LoginData.username = sp.getString("username", null);
        LoginData.NickName = sp.getString("NickName", "");
        LoginData.PassWord = sp.getString("PassWord", null);
        LoginData.Tel = sp.getString("Tel", "");
        LoginData.ImgUrl = sp.getString("ImgUrl", null);

        // Defaults to false like islogin, so an unsaved value reads as not identified.
        LoginData.isIdentification = sp.getBoolean("isIdentification", false);
        LoginData.doctorTitle = sp.getString("doctorTitle", "");
        LoginData.RealName = sp.getString("RealName", "");
        LoginData.Workage = sp.getString("Workage", "");
        LoginData.City = sp.getString("City", "");
        LoginData.Major = sp.getString("Major", "");
        LoginData.PracticeCard = sp.getString("PracticeCard", "");
        LoginData.R1 = sp.getString("R1", "");
        LoginData.R2 = sp.getString("R2", "");
        LoginData.SectionOffice = sp.getString("SectionOffice", "");
        LoginData.University = sp.getString("University", "");

        // These account fields use empty-string defaults, so they are never null after this
        // method.
        LoginData.UnitName = sp.getString("UnitName", "");
        LoginData.RMBCount = sp.getString("RMBCount", "");
        LoginData.Address = sp.getString("Address", "");
        LoginData.IDCard = sp.getString("IDCard", "");
        LoginData.Email = sp.getString("Email", "");
        LoginData.Sex = sp.getString("Sex", null);
        LoginData.ImgUrl = sp.getString("ImgUrl", null);
    }

}

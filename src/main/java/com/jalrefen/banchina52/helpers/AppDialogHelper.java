/*
 * Builds and shows the app's custom dialogs. Each one inflates a layout into a Dialog with
 * CustomDialogTheme, no title bar and outside touches ignored, then reports button presses through
 * listener interfaces or by calling into a fragment or the home activity. Most methods build a
 * fresh Dialog on each call. Four static fields keep a handle where a dialog must be found again:
 * the no-internet dialog is reused until dismissNoInternetDialog clears it, six list dialogs share
 * one field their handlers dismiss, and the two instance methods close their previous dialog
 * before showing another. The product option dialogs edit a caller-owned list in place: Done
 * copies each row's isAssign into isSet, and Back copies isSet into isAssign.
 */
package com.jalrefen.banchina52.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.adapter.DialogAdapter;
import com.jalrefen.banchina52.adapter.ProductCrustAdapter;
import com.jalrefen.banchina52.adapter.ProductFormatAdapter;
import com.jalrefen.banchina52.adapter.ProductIngredientAdapter;
import com.jalrefen.banchina52.adapter.ProductIngredientGroupAdapter;
import com.jalrefen.banchina52.adapter.TimeDialogAdapter;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.fragment.FragOrderSummary;
import com.jalrefen.banchina52.fragment.FragProductDetail;
import com.jalrefen.banchina52.listners.AppMaintenanceDialogListener;
import com.jalrefen.banchina52.listners.CancelOrderListner;
import com.jalrefen.banchina52.listners.DialogListViewListener;
import com.jalrefen.banchina52.listners.MinimumOrderListner;
import com.jalrefen.banchina52.listners.NoInternetDialogListener;
import com.jalrefen.banchina52.listners.ScratchListner;
import com.jalrefen.banchina52.listners.TwoButtonAlertDialogListener;
import com.jalrefen.banchina52.model.IngredientsList;
import com.jalrefen.banchina52.model.ProductCrustList;
import com.jalrefen.banchina52.model.ProductFormatList;
import com.jalrefen.banchina52.model.ProductIngredientList;
import com.jalrefen.banchina52.model.TimeModel;

import java.util.ArrayList;

/**
 * Common dialog methods shared by the app's screens
 */
public class AppDialogHelper {

    /**
     * Last dialog built by showDialogWithSingleButton. The next call dismisses it before building
     * a replacement, and the submit handler dismisses it through this field. Being static, it is
     * shared by every AppDialogHelper instance.
     */
    private static Dialog dialogSingleBtn;
    /**
     * Last dialog built by showDialogWithDoubleButton. It plays the same role as dialogSingleBtn:
     * the next call closes it, and both button handlers dismiss through it.
     */
    private static Dialog dialogDoubleBtn;
    /**
     * Shared by all six list dialogs. Each call overwrites it, and their click handlers dismiss
     * whatever it holds at click time. Only one list dialog should be open at once, or an older
     * one can no longer be closed through its own buttons.
     */
    private static Dialog alertDialog ;
    /**
     * Guard for the no-internet dialog. showNoInternetDialog builds a dialog only while this is
     * null, and only dismissNoInternetDialog sets it back to null.
     */
    private static Dialog noInternetDialog ;

    /**
     * This dialog has two buttons, one for NO and the other for YES
     * @param context
     * @param title   Title of dialog
     * @param desc    Sub title of dialog
     * @param btnNoText Text of the cancel (NO) button
     * @param btnOkText Text of the ok (YES) button
     * @param twoButtonAlertDialogListener  {@link com.jalrefen.banchina52.listners.TwoButtonAlertDialogListener} callback for the button clicks
     */
    public static void showDialogWithTwoButton(Context context, String title, String desc,String btnNoText, String btnOkText, final TwoButtonAlertDialogListener twoButtonAlertDialogListener) {
        // A new Dialog on every call, so repeated calls stack dialogs instead of replacing one.
        // setCancelable is left at its default, so the back key still cancels the dialog, and a
        // cancel calls neither onNoBtnClick nor onYesBtnClick.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_with_two_button);

        TextView txtTitle = (TextView) mDialog.findViewById(R.id.dialog_txt_title);
        TextView txtDescription = (TextView) mDialog.findViewById(R.id.dialog_txt_desc);
        Button txtBtnNo = (Button) mDialog.findViewById(R.id.dialog_btn_cancel);
        Button txtBtnYes = (Button) mDialog.findViewById(R.id.dialog_btn_ok);
        txtTitle.setText(title);
        txtDescription.setText(desc);
        txtBtnNo.setText(btnNoText);
        txtBtnYes.setText(btnOkText);

        // All typefaces come from the MyAndroidApp instance, so that instance must exist before
        // any dialog here is built.
        txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDescription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtBtnNo.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtBtnYes.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        txtBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the dialog before calling the listener. Any dialog the
                // listener opens therefore appears after this one is gone.
                mDialog.dismiss();
                twoButtonAlertDialogListener.onNoBtnClick();
            }
        });
        txtBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                twoButtonAlertDialogListener.onYesBtnClick();
            }
        });
        mDialog.show();

    }

    /**
     * Shows the non-cancelable app-in-maintenance dialog
     * @param context
     * @param appMaintenanceDialogListener
     */

    public static void showAppInMaintenanceDialog(Context context,final AppMaintenanceDialogListener appMaintenanceDialogListener){
        // Neither the back key nor outside touches close this dialog. The close button is the only
        // way out, and it always reaches onCloseBtnClick.
        final Dialog mDialog = new Dialog(context,R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_app_in_maintenance);

        TextView txtAppMaintenance = (TextView) mDialog.findViewById(R.id.dialog_txt_app_maintenance_title);
        TextView txtAppMaintenanceDescription = (TextView) mDialog.findViewById(R.id.dialog_txt_app_maintenance);
        Button btnClose = (Button) mDialog.findViewById(R.id.dialog_btn_close);


        txtAppMaintenance.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtAppMaintenanceDescription.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnClose.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the listener is told. The listener decides
                // what happens next.
                mDialog.dismiss();
            appMaintenanceDialogListener.onCloseBtnClick();
            }
        });

        mDialog.show();
    }

    /**
     * Shows the winner or loser popup
     * @param context
     * @param title winner or lose title
     * @param imgUrl image to show
     * @param msg winner or lose message
     * @param scratchListner
     */

    public static void showPopupWinnerLoseDialog(final Context context, String title , String imgUrl , String msg , final ScratchListner scratchListner) {
        // Not cancelable, like the maintenance dialog, so the close button is the only exit. That
        // button always triggers onClickScratchHistoryApi.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_win_lose_popup);
        TextView txtTitle = (TextView) mDialog.findViewById(R.id.dialog_txt_popup);
        TextView txtDescription = (TextView) mDialog.findViewById(R.id.dialog_txt_description_popup);
        ImageView img = (ImageView) mDialog.findViewById(R.id.imgPopup);
        Button txtBtnClose = (Button) mDialog.findViewById(R.id.dialog_btn_close_popup);
        txtTitle.setText(title);
        txtDescription.setText(msg);

        // The image comes from imgUrl through CommonUtils' rounded-corner helper. Title and
        // message are set directly from the caller's strings.
        CommonUtils.loadRoundCornerImageWithGlide(img,imgUrl,context);

        txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDescription.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtBtnClose.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        txtBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the listener runs before dismiss, the reverse of the two-button dialog. The
                // callback is therefore invoked while the popup is still showing.
                scratchListner.onClickScratchHistoryApi();
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }
    /**
     * Common no-internet dialog; only one is shown at a time
     * @param noInternetDialogListener
     */
    public static void showNoInternetDialog(final Context context, final NoInternetDialogListener noInternetDialogListener) {
        // Calls made while a dialog already exists are ignored, including their context and
        // listener. The buttons keep reporting to the listener passed on the first call.
        if (noInternetDialog == null ){
            noInternetDialog = new Dialog(context, R.style.CustomDialogTheme);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetDialog.setCanceledOnTouchOutside(false);
            // Back and outside touches are both blocked. Only the listener, through
            // dismissNoInternetDialog, can make this dialog go away.
            noInternetDialog.setCancelable(false);
            noInternetDialog.setContentView(R.layout.dialog_no_internet);

            TextView txtNoInternet = (TextView) noInternetDialog.findViewById(R.id.dialog_txt_no_internet);
            Button btnClose = (Button) noInternetDialog.findViewById(R.id.dialog_btn_cancel);
            Button btnRetry = (Button) noInternetDialog.findViewById(R.id.dialog_btn_retry);


            txtNoInternet.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            btnClose.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            btnRetry.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            // Neither button dismisses the dialog. The listener must call dismissNoInternetDialog,
            // which also clears the field so the next call can build a new dialog.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noInternetDialogListener.onCloseBtnClick();
                }
            });
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noInternetDialogListener.onRetryBtnClick();
                }
            });

            // show() runs only inside the null check, so each built dialog is shown exactly once,
            // when it is created.
            noInternetDialog.show();
        }

    }

    /**
     * Dismisses the no-internet dialog if it is showing
     */
    public static void dismissNoInternetDialog(){
        // If the field is set but the dialog is not showing, nothing happens and the field stays
        // set. showNoInternetDialog keeps skipping until a showing dialog is dismissed here.
        if (noInternetDialog != null && noInternetDialog.isShowing()){
            noInternetDialog.dismiss();
            // Clearing the field lets the next showNoInternetDialog build a fresh dialog with the
            // context and listener it is given.
            noInternetDialog = null;
        }

    }



    /**
     * This dialog is used to show dialog with list view
     * @param context
     * @param list       content of list
     * @param strTitle   title of dialog
     */
    public static void showAlertDialog(final Context context,ArrayList<String> list,String strTitle , final DialogListViewListener dialogListViewListener) {
        // Overwrites the shared field. The back key cancels this dialog without calling
        // onSelectItem, because only outside touches are disabled.
        alertDialog       = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list);

        ListView listView =  (ListView)alertDialog.findViewById(R.id.listview_dialog_item);
        TextView listViewHeader = (TextView)alertDialog.findViewById(R.id.dialogListViewHeader);
        listViewHeader.setText(strTitle);
        listViewHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());

        // DialogAdapter renders the strings. The listener receives only the clicked index, so the
        // caller maps it back into its own list.
        final DialogAdapter dialogAdapter = new DialogAdapter(context, list);
        listView.setAdapter(dialogAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The position is stored on the adapter just before the check, so the check passes
                // for every position except -1. A click on the third row passes 2 to onSelectItem.
                dialogAdapter.selectedPosition = position;

                if (dialogAdapter.selectedPosition != -1){
                    dialogListViewListener.onSelectItem(position);
                }
                // Dismissed on every row click, whether or not the listener ran, so a single pick
                // always closes the list.
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * This dialog is used to show dialog with list view
     * @param context
     * @param list       content of list
     * @param strTitle   title of dialog
     */
    public static void showAlertDialogForTime(final Context context,ArrayList<TimeModel> list,String strTitle , final DialogListViewListener dialogListViewListener) {
        // Same flow as showAlertDialog, but the rows are TimeModel objects rendered by
        // TimeDialogAdapter. The index passed to onSelectItem refers to the caller's TimeModel
        // list.
        alertDialog       = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list);

        ListView listView =  (ListView)alertDialog.findViewById(R.id.listview_dialog_item);
        TextView listViewHeader = (TextView)alertDialog.findViewById(R.id.dialogListViewHeader);
        listViewHeader.setText(strTitle);
        listViewHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());

        final TimeDialogAdapter dialogAdapter = new TimeDialogAdapter(context, list);
        listView.setAdapter(dialogAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // As in showAlertDialog, selectedPosition is set and then tested. onSelectItem
                // therefore receives the clicked row's index unless it is -1.
                dialogAdapter.selectedPosition = position;

                if (dialogAdapter.selectedPosition != -1){
                    dialogListViewListener.onSelectItem(position);
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * This dialog is used to show dialog with list view
     * @param context
     * @param myList       content of list
     * @param strTitle   title of dialog
     */
    public static void showAlertDialogForIngredient(final Context context,final ArrayList<ProductIngredientList> myList ,String strTitle,final FragProductDetail fragProductDetail ) {
        // Overwrites the shared field. Back-key cancels run neither loop nor setButton, so the
        // rows keep whatever flags they had when the dialog closed.
        alertDialog       = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list_product_detail);

        final ListView listView =  (ListView)alertDialog.findViewById(R.id.listview_dialog_item);
        final TextView listViewHeader = (TextView)alertDialog.findViewById(R.id.dialogListViewHeader);
        final Button btnDone = (Button)alertDialog.findViewById(R.id.btnDone);
        final ImageView imgBackProductDialog  = (ImageView)alertDialog.findViewById(R.id.imgBackProductDialog);
        listViewHeader.setText(strTitle);
        listViewHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());

        // The adapter gets the same list object the Done and Back handlers walk. Any flag changes
        // made through its rows are exactly what those loops commit or undo.
        ProductIngredientAdapter productIngredientAdapter = new ProductIngredientAdapter(context,myList);
        listView.setAdapter(productIngredientAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Commits each row: isSet becomes isAssign, and any isAssign other than "1" is
                // normalised to "0". A row with isAssign "1", isSet "0" ends with both "1"; a row
                // with isAssign "0", isSet "1" ends with both "0". getIsAssign must not return
                // null, or equals throws.
                for (int i = 0 ; i < myList.size() ; i++){

                    myList.get(i).setIsSet("0");
                    if (myList.get(i).getIsAssign().equals("1")){
                        myList.get(i).setIsSet("1");
                    } else {
                        myList.get(i).setIsAssign("0");
                    }

                }

                // Runs after the loop, so the fragment reads the committed flags when it updates.
                fragProductDetail.setButton();

                alertDialog.dismiss();
            }
        });

        imgBackProductDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Undoes choices from this session: isAssign is reset from isSet, and any isSet
                // other than "1" becomes "0". A row with isAssign "1", isSet "0" ends with both
                // "0"; a row with both "1" stays "1". getIsSet must not return null.
                for (int i = 0 ; i < myList.size() ; i++){

                    myList.get(i).setIsAssign("0");
                    if (myList.get(i).getIsSet().equals("1")){
                        myList.get(i).setIsAssign("1");
                    } else {
                        myList.get(i).setIsSet("0");
                    }

                }

                // The fragment is refreshed after a revert too, so it reflects the restored flags.
                fragProductDetail.setButton();

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * This dialog is used to show dialog with list view
     * @param context
     * @param myList       content of list
     * @param strTitle   title of dialog
     */
    public static void showIngredientGrpDialog(final Context context,final ArrayList<IngredientsList> myList,final String isRequired, final String strLimit , String strTitle, final TwoButtonAlertDialogListener listener) {
        // Unlike the other product dialogs, this one reports to a TwoButtonAlertDialogListener
        // rather than a fragment: onYesBtnClick for Done and onNoBtnClick for Back. Its
        // RecyclerView needs the LinearLayoutManager set below before it lays out any rows.
        alertDialog       = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_ingredient_group);

        final RecyclerView recycler =  (RecyclerView) alertDialog.findViewById(R.id.listview_dialog_item);
        final TextView listViewHeader = (TextView)alertDialog.findViewById(R.id.dialogListViewHeader);
        final Button btnDone = (Button)alertDialog.findViewById(R.id.btnDone);
        final ImageView imgBackProductDialog  = (ImageView)alertDialog.findViewById(R.id.imgBackProductDialog);
        listViewHeader.setText(strTitle);
        listViewHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());




        ProductIngredientGroupAdapter productIngredientGroupAdapter = new  ProductIngredientGroupAdapter(context,myList);
        recycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        recycler.setAdapter(productIngredientGroupAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an isRequired of "1" enforces the minimum; any other value, such as "0",
                // accepts Done at once. isRequired must not be null.
                if (isRequired.equals("1")){

                    int count = 0;
                    // Sums getQty over rows whose isAssign is "1", so quantities count, not rows.
                    // Two assigned rows with qty 1 and 2, plus one unassigned row with qty 5, give
                    // a count of 3.
                    for (int i=0;i < myList.size();i++){
                        IngredientsList model = myList.get(i);
                        Log.e("showIngredientGrpDialog","getIsAssign : "+model.getIsAssign());

                        if (model.getIsAssign().equals("1")){
                            count = count + model.getQty();
                        }

                    }

                    Log.e("showIngredientGrpDialog","count : "+count);

                    // strLimit is parsed on every Done click and must be an integer string, or
                    // parseInt throws NumberFormatException. With limit "3", a count of 2 shows
                    // the toast and keeps the dialog open; a count of 3 or more calls
                    // onYesBtnClick and dismisses.
                    if (count < Integer.parseInt(strLimit)){
                        Toast.makeText(context, context.getResources().getString(R.string.select_minimum) + " "+strLimit+" " + context.getResources().getString(R.string.ingredients), Toast.LENGTH_SHORT).show();
                    } else {
                        // Unlike the Done handlers of the ingredient, crust and format dialogs,
                        // this handler leaves isSet unchanged. The caller reads the rows' flags as
                        // they stand.
                        listener.onYesBtnClick();
                        alertDialog.dismiss();
                    }


                } else {
                    listener.onYesBtnClick();
                    alertDialog.dismiss();
                }
            }
        });

        imgBackProductDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the same revert rule as the other Back handlers: isAssign is reset from
                // isSet. onNoBtnClick then runs before the dialog closes.
                for (int i = 0 ; i < myList.size() ; i++){

                    myList.get(i).setIsAssign("0");
                    if (myList.get(i).getIsSet().equals("1")){
                        myList.get(i).setIsAssign("1");
                    } else {
                        myList.get(i).setIsSet("0");
                    }

                }
                listener.onNoBtnClick();
                alertDialog.dismiss();
            }
        });

        // Any key event is consumed; the back key acts like the back image
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true also suppresses the dialog's own back handling, so the back key
                // never closes the dialog without the revert and onNoBtnClick running.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    imgBackProductDialog.performClick();
                }
                return true;
            }
        });

        alertDialog.show();
    }



    /**
     * This dialog is used to show dialog with list view
     * @param context
     * @param myList       content of list
     * @param strTitle   title of dialog
     */
    public static void showAlertDialogForCrust(final Context context,final ArrayList<ProductCrustList> myList ,String strTitle,final FragProductDetail fragProductDetail ) {
        // Works the same way as showAlertDialogForIngredient, with ProductCrustList rows and
        // ProductCrustAdapter. The same commit and revert rules apply, and a back-key cancel runs
        // neither.
        alertDialog       = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list_product_detail);

        final ListView listView =  (ListView)alertDialog.findViewById(R.id.listview_dialog_item);
        final TextView listViewHeader = (TextView)alertDialog.findViewById(R.id.dialogListViewHeader);
        final Button btnDone = (Button)alertDialog.findViewById(R.id.btnDone);
        final ImageView imgBackProductDialog  = (ImageView)alertDialog.findViewById(R.id.imgBackProductDialog);
        listViewHeader.setText(strTitle);
        listViewHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());

        final ProductCrustAdapter productCrustAdapter = new ProductCrustAdapter(context,myList);
        listView.setAdapter(productCrustAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Done commits each row: isSet takes isAssign's value, and a non-"1" isAssign
                // becomes "0". Both flags must be non-null strings.
                for (int i = 0 ; i < myList.size() ; i++){

                    myList.get(i).setIsSet("0");
                    if (myList.get(i).getIsAssign().equals("1")){
                        myList.get(i).setIsSet("1");
                    } else {
                        myList.get(i).setIsAssign("0");
                    }

                }

                fragProductDetail.setButton();

                alertDialog.dismiss();
            }
        });

        imgBackProductDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back reverts each row: isAssign takes isSet's value, and a non-"1" isSet becomes
                // "0". setButton then lets the fragment refresh.
                for (int i = 0 ; i < myList.size() ; i++){

                    myList.get(i).setIsAssign("0");
                    if (myList.get(i).getIsSet().equals("1")){
                        myList.get(i).setIsAssign("1");
                    } else {
                        myList.get(i).setIsSet("0");
                    }

                }
                fragProductDetail.setButton();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * This dialog is used to show dialog with list view
     * @param context
     * @param myList       content of list
     * @param strTitle   title of dialog
     */
    public static void showAlertDialogForFormat(final Context context,final ArrayList<ProductFormatList> myList ,String strTitle,final FragProductDetail fragProductDetail ) {
        // Works the same way as the crust and ingredient dialogs, with ProductFormatList rows and
        // ProductFormatAdapter, and the same commit and revert rules on isAssign and isSet.
        alertDialog       = new Dialog(context, R.style.CustomDialogTheme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(R.layout.dialog_list_product_detail);

        final ListView listView =  (ListView)alertDialog.findViewById(R.id.listview_dialog_item);
        final TextView listViewHeader = (TextView)alertDialog.findViewById(R.id.dialogListViewHeader);
        final Button btnDone = (Button)alertDialog.findViewById(R.id.btnDone);
        final ImageView imgBackProductDialog  = (ImageView)alertDialog.findViewById(R.id.imgBackProductDialog);
        listViewHeader.setText(strTitle);
        listViewHeader.setTypeface(MyAndroidApp.getInstance().getBoldFont());

        final ProductFormatAdapter productFormatAdapter = new ProductFormatAdapter(context,myList);
        listView.setAdapter(productFormatAdapter);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Done commits the row flags exactly as in the crust dialog, before setButton
                // runs.
                for (int i = 0 ; i < myList.size() ; i++){

                    myList.get(i).setIsSet("0");
                    if (myList.get(i).getIsAssign().equals("1")){
                        myList.get(i).setIsSet("1");
                    } else {
                        myList.get(i).setIsAssign("0");
                    }

                }

                fragProductDetail.setButton();

                alertDialog.dismiss();
            }
        });

        imgBackProductDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back reverts the row flags exactly as in the crust dialog, before setButton
                // runs.
                for (int i = 0 ; i < myList.size() ; i++){

                    myList.get(i).setIsAssign("0");
                    if (myList.get(i).getIsSet().equals("1")){
                        myList.get(i).setIsAssign("1");
                    } else {
                        myList.get(i).setIsSet("0");
                    }

                }

                fragProductDetail.setButton();

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     *
     * This dialog is used when the user want to order less than the minimum quantity
     * @param context
     * @param title  title of dialog
     * @param desc   description of dialog
     * @param btnOkText button title
     * @param itemListner
     */
    public static void showMinimumOrderPopup(final Context context, String title , String desc ,  String btnOkText  ,final MinimumOrderListner itemListner) {
        // Not cancelable. The user leaves only through the add-item button, which calls
        // onClickAddItem, or the close button, which only dismisses and reports nothing.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_minimum_order_popup);
        TextView txtMinimum = (TextView) mDialog.findViewById(R.id.dialog_txt_title_minimum_order);
        TextView txtMinimumDescription = (TextView) mDialog.findViewById(R.id.dialog_txt_description_minimum_order);
        Button btnAddItem = (Button) mDialog.findViewById(R.id.dialog_btn_ok_minimum_order);
        Button btnClose = (Button) mDialog.findViewById(R.id.dialog_btn_close_order);
        txtMinimum.setText(title);
        txtMinimumDescription.setText(desc);
        // Only the add-item button takes caller text; the close button keeps the text from its
        // layout.
        btnAddItem.setText(btnOkText);

        txtMinimum.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtMinimumDescription.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnAddItem.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the popup is still
                // showing.
                itemListner.onClickAddItem();
                mDialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }


    /**
     * This dialog is used when the user wants to cancel his order
     * @param context
     * @param orderName Order Name
     * @param cancelOrderListner
     */
    public static void showCancelOrderDialog(Context context, String orderName, final CancelOrderListner cancelOrderListner) {
        // Not cancelable, so the cancel-order button and the close image are the only exits.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_cancel_order);

        TextView txtDesc = (TextView) mDialog.findViewById(R.id.dialog_txt_iWantCancel);
        TextView txtDeliveryDate = (TextView) mDialog.findViewById(R.id.dialog_txt_orderDeliveryDate);
        ImageView imgClose = (ImageView) mDialog.findViewById(R.id.dialog_image_close);
        Button btnCancelOrder = (Button) mDialog.findViewById(R.id.dialog_btn_cancelOrder);


        // Builds the question from the the_order_of string. An orderName of "#12" gives
        // the_order_of's text, a space, "#12", then " ?". A null orderName is printed as "null".
        txtDeliveryDate.setText(context.getResources().getString(R.string.the_order_of) + " " + orderName + " ?");

        txtDesc.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtDeliveryDate.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        btnCancelOrder.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. The close image below dismisses without any
                // callback, so declining is not reported to the caller.
                cancelOrderListner.onClickCancelOrderApi();
                mDialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * An instance method, unlike most here, so callers need an AppDialogHelper object. The dialog
     * itself is still held in the static field shared by all instances.
     */
    public void showDialogWithSingleButton(final Context context, String strMessage) {
        // Dismissing the previous dialog first keeps at most one of these open, even across
        // different helper instances.
        if (dialogSingleBtn != null){
            dialogSingleBtn.dismiss();
        }
        dialogSingleBtn = new Dialog(context, R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_with_single_button);
        dialogSingleBtn.setCancelable(false);

        TextView titleTv = (TextView) dialogSingleBtn.findViewById(R.id.singleBtnDialogLblTitle);
        TextView msgTv = (TextView) dialogSingleBtn.findViewById(R.id.singleBtnDialogLblMessage);
        Button submitButton = (Button) dialogSingleBtn.findViewById(R.id.singleBtnDialogBtnSubmit);

        titleTv.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        msgTv.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        submitButton.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        // The message goes into the title view; msgTv keeps whatever text its layout sets.
        titleTv.setText(strMessage);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // context must be an ActHome, or the cast throws ClassCastException when the
                // button is pressed. The order summary fragment is switched in before the dialog
                // is dismissed.
                FragOrderSummary fragOrderSummary = new FragOrderSummary();
                ((ActHome)context).switchContent(fragOrderSummary,"FragOrderSummary",true);
                dialogSingleBtn.dismiss();
            }
        });

        dialogSingleBtn.show();
    }

    /**
     * Same single-instance pattern as showDialogWithSingleButton. It adds a No button that only
     * closes the dialog.
     */
    public void showDialogWithDoubleButton(final Context context,String pageName) {
        if (dialogDoubleBtn != null){
            dialogDoubleBtn.dismiss();
        }
        dialogDoubleBtn = new Dialog(context, R.style.CustomDialogTheme);
        dialogDoubleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDoubleBtn.setCanceledOnTouchOutside(false);
        dialogDoubleBtn.setContentView(R.layout.dialog_with_double_button);
        dialogDoubleBtn.setCancelable(false);

        TextView titleTv = (TextView) dialogDoubleBtn.findViewById(R.id.doubleBtnDialogLblTitle);
        TextView msgTv = (TextView) dialogDoubleBtn.findViewById(R.id.doubleBtnDialogLblMessage);
        Button btnYes = (Button) dialogDoubleBtn.findViewById(R.id.doubleBtnDialogBtnYes);
        final Button btnNo = (Button) dialogDoubleBtn.findViewById(R.id.doubleBtnDialogBtnNo);


        // pageName is shown as the title. Yes opens the order summary the same way as the
        // single-button dialog, so context must again be an ActHome.
        titleTv.setText(pageName);
        titleTv.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        msgTv.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnYes.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnNo.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragOrderSummary fragOrderSummary = new FragOrderSummary();
                ((ActHome)context).switchContent(fragOrderSummary,"FragOrderSummary",true);
                dialogDoubleBtn.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDoubleBtn.dismiss();
            }
        });

        dialogDoubleBtn.show();
    }

    /**
     * Notification popup dialog
     *
     * @param context
     * @param message
     * @param imgUrl
     */
    public static void showNotificationPopup(final Context context, String title, String message, String imgUrl, final String url) {

        // Not cancelable, so the close text is the only way to dismiss the popup. Opening the link
        // leaves it open.
        final Dialog mNotificationDialog = new Dialog(context, R.style.CustomDialogTheme);
        mNotificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mNotificationDialog.setCanceledOnTouchOutside(false);
        mNotificationDialog.setCancelable(false);
        mNotificationDialog.setContentView(R.layout.dialog_notification_popup);

        TextView txtCancelPopUp = (TextView) mNotificationDialog.findViewById(R.id.dialogTxtClose);
        TextView txtTitle = (TextView) mNotificationDialog.findViewById(R.id.dialogLblTitle);
        TextView txtMessage = (TextView) mNotificationDialog.findViewById(R.id.dialogLblMessage);
        ImageView imgViewNotify = (ImageView) mNotificationDialog.findViewById(R.id.dialogImgNotification);
        TextView txtOpenUrl = (TextView) mNotificationDialog.findViewById(R.id.txtOpenUrl);

        // The link starts hidden and is shown only for a non-empty url. url must not be null, or
        // equals throws.
        txtOpenUrl.setVisibility(View.GONE);
        if (!url.equals("")){
            txtOpenUrl.setVisibility(View.VISIBLE);
            txtOpenUrl.setText(url);
        }
        txtTitle.setText(title);
        txtMessage.setText(message);
        CommonUtils.loadRoundCornerImageWithGlide(imgViewNotify, imgUrl, context);

        txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        txtMessage.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtCancelPopUp.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());

        // The image view is shown unless imgUrl is empty. imgUrl must not be null, or equals
        // throws.
        imgViewNotify.setVisibility(View.VISIBLE);
        if (imgUrl.equals("")){
            imgViewNotify.setVisibility(View.GONE);
        }

        txtCancelPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotificationDialog.dismiss();
            }
        });

        txtOpenUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose an app for the url, such as a browser for an
                // http link. The popup stays on screen behind it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }
        });

        mNotificationDialog.show();
    }

    /**
     * Asks the user to enable location, opening the location settings on OK
     * @param mContext
     */
    public static void showGpsAlertDialog(final Context mContext) {
        // Uses the support AlertDialog builder instead of a custom layout and theme. OK opens the
        // system location settings, and Cancel dismisses. AlertDialog also closes itself after
        // either button is pressed.
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.dialog_title))
                .setMessage(mContext.getResources().getString(R.string.str_no_gps_connection))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}

/*
 * Connects a native library to Android UI: it loads the library, declares its entry points, and
 * offers static methods that create dialogs, pickers, a spinner and on-screen text boxes. Some
 * methods post their work to the UI thread through ParentView.RenderSystem.Parent.runOnUiThread.
 * Others only store their arguments in static fields and raise a boolean flag, leaving the action
 * to whatever reads those fields. Text boxes live in a 32-slot table, and the slot index is the ID
 * passed back and forth, including to the native InputChanged and InputFocus callbacks.
 * InputCreate, InputLength and InputString block the caller, sleeping in 10 ms steps until the UI
 * thread has done the work, and ParentView and context must be set before any UI method runs.
 */
package com.syleto.iDreamDictionary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class VenomGlue
{
    /**
     * Root of every UI call in this class; each runOnUiThread, layout and StoreFront access goes
     * through its RenderSystem.Parent chain, so it must be assigned first.
     */
    public static VenomGL2View ParentView;

    /**
     * The one tracked spinner dialog, or null when none is showing; it is only written inside
     * UI-thread runnables.
     */
    public static ProgressDialog progress;

    /**
     * Set when a text box gains focus and cleared by HideKeyboard or the back key in a text box;
     * GetKeyboardHeight reads it.
     */
    public static boolean bKeyboardShowing=false;
    public static boolean bClipboardCopied=false;

    public static boolean bEnableTimer=false;
    public static boolean bDisableTimer=false;

    public static boolean bSendEmail=false;
    public static String pszTo;
    public static String pszSubject;
    public static String pszBody;

    public static boolean bShowMessageBox=false;
    public static String pszMBTitle;
    public static String pszMBMessage;
    public static String pszMBButton1;
    public static String pszMBButton2;
    public static String pszMBButton3;

    public static boolean bGotoRatings=false;
    public static String pszPackage;
    public static String pszWebPage="";
    public static String pszClip;

    public static boolean bCreateText=false;
    public static EditText FocusText;

    public static boolean bCalendarUpdate=false;
    public static int nYear;
    public static int nMonth;
    public static int nDay;
    public static int nHour;
    public static int nMinute;

    /**
     * Volatile guard that lets only one text box be under construction at a time; InputCreate
     * spins on it before starting.
     */
    public static volatile Boolean bCreatingInput=false;
    private List<String> fileList = new ArrayList<String>();
    static int bFileListFits=0;
    /**
     * ID table of the text boxes: the index is the ID returned by InputCreate, and a null slot is
     * free for reuse.
     */
    static EditText EditTexts[] =new EditText[32];
    /**
     * Used only by InputCreate as the Context for new EditText boxes.
     */
    public static Context context;
    /**
     * Keeps its EditText so the anonymous subclass made in InputCreate can look that box up in
     * EditTexts and report its slot; the base methods do nothing.
     */
    private static class CustomTextWatcher implements TextWatcher
    {
	public EditText mEditText;
	public CustomTextWatcher(EditText e){mEditText=e;}

	public void beforeTextChanged(CharSequence s, int start, int count, int after){};
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	public void afterTextChanged(Editable s)
	{
	}
    }
    /**
     * Makes InputCreate clear the ID table once, on its first call, so a later InputCreate never
     * clears slots already handed out.
     */
    static boolean bEditTextsNeedNull=true;

    public static boolean bAdsInterStart=false;
    public static boolean bAdsNeedsEnd=false;
    public static boolean bAdsNeedsStart=false;
    public static String  pszAdsKey="";
    public static String  pszInterKey="";
    public static boolean bAdsInterShow=false;
    public static String pszAmazonKey="";

    public static  boolean bStoreNeedsInit=false;
    public static  boolean bStoreNeedsPurchase=false;
    public static  String  pszStoreInit;
    public static  String  pszStorePurchase;
    public static List ItemList=new ArrayList();

    public static int  nBannerSize;
    public static int  nBannerPosition;
    public static int  nAdProvider;
    public static int  nInterProvider;

//Multipickers
    static Vector<String> pszPicker1Strings=new Vector<String>();
    static Vector<String> pszPicker2Strings=new Vector<String>();
    /**
     * Dialog built by the latest ShowMultiPicker, kept so HideMultiPicker can dismiss it.
     */
    static AlertDialog alertDialog=null;

    /**
     * Pickers from the latest ShowMultiPicker; SetMultiPicker writes to them and the OK button
     * reads them, so both are null until the first show.
     */
    static NumberPicker np=null;
    static NumberPicker np2=null;
//GlueEnd

    static
    {
        // Loads the library before any native method below can be called.
        System.loadLibrary("Android");
    }
    /**
     * Native entry points; from this class only InputDialogFinished, InputChanged, InputFocus and
     * SetMultiPickerNative are called, each from a UI listener.
     */
    public native static void init(int width, int height);
    public native static void path(String pszResource,String pszLibrary,String pszWritable,String pszVersion);
    public native static void step();
    public native static void Touch(int nX,int nY,int nType,int nPointer);
    public native static void Pause();
    public native static void Resume();
    public native static void SetAssetManager(AssetManager assetManager);
    public native static void PurchaseComplete(int nItem);
    public native static int  ItemCheck(int nItem);
    public native static String  ItemPrice(String pszItem);
    public native static void InputDialogFinished(String pszString);
    public native static void MessageBoxAnswer(int nButton);
    public native static void DatePickerUpdate(int nYear, int nMonth, int nDay, int nHour, int nMinute);
    public native static void InputChanged(int nID);
    public native static void BackButton();
    public native static void InputFocus(int nID);
    public native static void GotInter();

//GlueEnd

    public static void ShowSpinner(final String pszTitle,final String pszMessage)
    {
        // Built on the UI thread because a ProgressDialog must be created and shown there.
        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(progress!=null)
                {
                    // Dismisses any earlier spinner first so progress never loses track of a
                    // dialog that is still on screen.
                    HideSpinner();
                }

                progress=new ProgressDialog(ParentView.RenderSystem.Parent);
                // Touching outside does not close it; only HideSpinner or the next ShowSpinner
                // does.
                progress.setCanceledOnTouchOutside(false);
                progress.setTitle(pszTitle);
                progress.setMessage(pszMessage);
                progress.show();
            }
        });
    }

    public static void HideSpinner()
    {
        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Calling this with no spinner shown just leaves progress null.
                if(progress!=null)
                {
                    progress.dismiss();
                }

                progress=null;
            }
        });
    }

    /**
     * Returns a fixed height while bKeyboardShowing is set and 0 otherwise; it does not measure
     * the real keyboard.
     */
    public static int GetKeyboardHeight()
    {
        if(bKeyboardShowing==false)
        {
            return 0;
        }

        return 400;
    }

    public static void HideKeyboard()
    {
        // Cleared at once on the calling thread, so GetKeyboardHeight reports 0 even before the
        // posted hide has run.
        bKeyboardShowing=false;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                InputMethodManager imm=(InputMethodManager)ParentView.RenderSystem.Parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view=ParentView.RenderSystem.Parent.getCurrentFocus();
                // With nothing focused, a new View stands in so getWindowToken is called on a
                // non-null view.
                if(view==null)
                {
                    view=new View(ParentView.RenderSystem.Parent);
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        });
    }

    /**
     * Records the request only: it stores the package and sets bGotoRatings, and nothing in this
     * class acts on it.
     */
    public static void SendToRating(final String pszPackageName)
    {
        pszPackage=pszPackageName;
        bGotoRatings=true;
    }

    /**
     * Stores the three strings and sets bSendEmail; the mail is not sent here.
     */
    public static void SendEmail(final String To, final String Subject,final String Body)
    {
        pszTo=To;
        pszSubject=Subject;
        pszBody=Body;
        bSendEmail=true;
    }

    /**
     * Enable and disable each set their own flag, so both can be pending at once; this class does
     * not settle which one wins.
     */
    public static void EnableIdleTimer()
    {
        bEnableTimer=true;
    }

    public static void DisableIdleTimer()
    {
        bDisableTimer=true;
    }

    public static void SetClipboard(final String pszClipboard)
    {
        pszClip=pszClipboard;
        bClipboardCopied=true;
    }

    public static void SetAmazonKey(final String pszKey)
    {
        pszAmazonKey=pszKey;
    }

    /**
     * Only raises bAdsInterShow; the key and provider come from an earlier StartAdsInter.
     */
    public static void ShowAdsInter()
    {
        bAdsInterShow=true;
    }

    public static void StartAdsInter(final String pszKey,int nProvider)
    {
        pszInterKey=pszKey;
        bAdsInterStart=true;
        nInterProvider=nProvider;
    }

    /**
     * Clears bAdsNeedsEnd so a stop that is still pending does not cancel this start;
     * StopAdsBanner does the reverse, so the later call wins.
     */
    public static void StartAdsBanner(final String pszKey,int nSize,int nPosition,int nProvider)
    {
        pszAdsKey=pszKey;
        bAdsNeedsEnd=false;
        bAdsNeedsStart=true;
        nBannerSize=nSize;
        nBannerPosition=nPosition;
        nAdProvider=nProvider;
    }

    public static void StopAdsBanner()
    {
        pszAdsKey="";
        bAdsNeedsStart=false;
        bAdsNeedsEnd=true;
    }

    public static void InitStore(String pszStoreKey)
    {
        pszStoreInit=pszStoreKey;
        bStoreNeedsInit=true;
    }

    /**
     * Appends to a raw list with no duplicate check, so registering an item twice lists it twice.
     */
    public static void StoreRegItem(String pszItem)
    {
        ItemList.add(pszItem);
    }

    public static void PurchaseItem(String pszItemKey)
    {
        pszStorePurchase=pszItemKey;
        bStoreNeedsPurchase=true;
    }

    /**
     * Unlike the flag-based store requests, these two call StoreFront at once on the caller's
     * thread and return its result.
     */
    public static int CheckItem(String pszItemKey)
    {
        return ParentView.RenderSystem.Parent.StoreFront.IsItemPurchased(pszItemKey);
    }

    public static String PriceItem(String pszPriceItem)
    {
        return ParentView.RenderSystem.Parent.StoreFront.ItemPrice(pszPriceItem);
    }

    /**
     * Sets no flag; the stored URL is the whole request.
     */
    public static void GoToWebPage(String pszURL)
    {
        pszWebPage=pszURL;
    }

    /**
     * Joins the matching entry names of one directory into a single string, each followed by
     * "|||", and stops before the total would reach nMaxLength. It returns "" with bFileListFits
     * still 1 if the path is missing, is not a directory, or cannot be listed. Entries come in the
     * order listFiles gives and include subdirectories.
     */
    public static String GetFileList(String pszPath, String pszExt,int nMaxLength)
    {
        bFileListFits=1;
        String ReturnVal = "";

        File f = new File(pszPath);

        if (!f.exists())
        {
            return "";
        }

        if (!f.isDirectory())
        {
            return "";
        }

        File[] files = f.listFiles();

        if (files == null)
        {
            return "";
        }

        for (int i=0; i<files.length; i++)
        {
            File file = files[i];

            // "*" or an empty extension matches every entry; otherwise the test is a substring
            // match anywhere in the name, so ".txt" also matches "a.txt.bak".
            if(pszExt.equals("*") || pszExt=="" || file.getName().contains(pszExt))
            {
                // The +4 covers the three separator characters plus one more. Example: with 10
                // characters collected and a 5-character name, 10+5+4=19, so if nMaxLength is 19
                // the list stops at the 10 characters and bFileListFits becomes 0.
                if((ReturnVal.length()+file.getName().length()+4)>=nMaxLength)
                {
                    bFileListFits=0;
                    return ReturnVal;
                }

                ReturnVal += file.getName();
                ReturnVal += "|||";
            }
        }

        return (ReturnVal);
    }

    /**
     * Reports whether the latest GetFileList call returned every match (1) or was cut short (0);
     * the result is only meaningful after such a call.
     */
    public static int GetFileListFits()
    {
        return bFileListFits;
    }

    /**
     * Stores all five strings before raising bShowMessageBox, so a reader that sees the flag finds
     * the strings already set; no dialog is built here.
     */
    public static void ShowMessageBox(String pszTitle, String pszMessage, String pszButton1, String pszButton2,String pszButton3)
    {
        pszMBTitle=pszTitle;
        pszMBMessage=pszMessage;
        pszMBButton1=pszButton1;
        pszMBButton2=pszButton2;
        pszMBButton3=pszButton3;
        bShowMessageBox=true;
    }

    public static void ShowDatePicker(final int nTimeAsWell)
    {
        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Calendar cal=Calendar.getInstance();

                // The dialog opens on today's date, taken from the outer Calendar.
                DatePickerDialog Dialog=new DatePickerDialog(ParentView.RenderSystem.Parent,new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // A fresh Calendar gives the hour and minute at the moment the date is
                        // confirmed, because this dialog picks no time.
                        Calendar cal=Calendar.getInstance();
                        // The result goes into the static fields with bCalendarUpdate set;
                        // DatePickerUpdate is not called here.
                        bCalendarUpdate=true;
                        VenomGlue.nYear=year;
                        // Calendar months count from 0, so the month is stored 1-based: picking
                        // March gives 2 from the dialog and 3 here.
                        VenomGlue.nMonth=monthOfYear+1;
                        VenomGlue.nDay=dayOfMonth;
                        VenomGlue.nHour=cal.get(Calendar.HOUR_OF_DAY);
                        VenomGlue.nMinute=cal.get(Calendar.MINUTE);
                    }
                },cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));

                Dialog.show();
            }
        });
    }

    /**
     * Empties both columns; call it before refilling them, because AddPicker only appends.
     */
    public static void ClearMultiPicker()
    {
        pszPicker1Strings.clear();
        pszPicker2Strings.clear();
    }

    public static void AddPicker(int nPicker,String pszString)
    {
        // Column 0 fills the first picker and any other value fills the second.
        if(nPicker==0)
        {
            pszPicker1Strings.add(pszString);
        }
        else
        {
            pszPicker2Strings.add(pszString);
        }
    }

    public static void AddMultiPicker(final int nColumn,final String pszEntry)
    {
        AddPicker(nColumn,pszEntry);
    }

    /**
     * Dismisses and forgets the dialog; with no dialog it does nothing.
     */
    public static void HideMultiPicker()
    {
        if(alertDialog!=null)
        {
            alertDialog.dismiss();
            alertDialog=null;
        }
    }

    public native static void SetMultiPickerNative(int nValue1,int nValue2);

    /**
     * nValue is an index into that column's strings, since both pickers run from 0 to size-1. A
     * picker that does not exist yet is skipped silently.
     */
    public static void SetMultiPicker(int nIndex,int nValue)
    {
        if(nIndex==0)
        {
            if(np!=null)
            {
                Log.e("NDK","Setting value "+nIndex+" to "+nValue);
                np.setValue(nValue);
            }
        }
        else
        {
            if(np2!=null)
            {
                Log.e("NDK","Setting value "+nIndex+" to "+nValue);
                np2.setValue(nValue);
            }
        }
    }

    public static void ShowMultiPicker(final int nPickers)
    {
        Log.e("NDK","SHOWING MULTIPICKER "+nPickers+"Size 1 "+pszPicker1Strings.size()+" Size 2 "+pszPicker2Strings.size());
        final int nPickerFinal=nPickers;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Takes snapshots of both columns, so entries added after this runs do not appear
                // in the open dialog.
                String[] nums=pszPicker1Strings.toArray(new String[pszPicker1Strings.size()]);
                String[] nums2=pszPicker2Strings.toArray(new String[pszPicker2Strings.size()]);

                np=new NumberPicker(ParentView.RenderSystem.Parent);
                np2=new NumberPicker(ParentView.RenderSystem.Parent);

                AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(ParentView.RenderSystem.Parent);

                alertDialogBuilder.setTitle("");
                // Back and outside touches cannot close the dialog; only OK reports a choice, and
                // Cancel closes it without any native callback.
                alertDialogBuilder.setMessage("").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        // Both indices are sent even with one column shown; np2 then reports
                        // whatever its unconfigured value is.
                        SetMultiPickerNative(np.getValue(),np2.getValue());
                    }
                }).setNegativeButton("Cancel",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        dialog.cancel();
                    }
                });

                // The range is set before setDisplayedValues so the array length matches the
                // range: 5 strings give 0..4.
                np.setMaxValue(pszPicker1Strings.size()-1);
                np.setMinValue(0);
                np.setWrapSelectorWheel(true);
                np.setDisplayedValues(nums);

                // The second picker is set up and added only when exactly 2 pickers are asked for;
                // it is still created every time, so SetMultiPicker can write to it.
                if(nPickerFinal==2)
                {
                    np2.setMaxValue(pszPicker2Strings.size()-1);
                    np2.setMinValue(0);
                    np2.setWrapSelectorWheel(true);
                    np2.setDisplayedValues(nums2);
                }

                alertDialog=alertDialogBuilder.create();

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(

                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

                LinearLayout layout = new LinearLayout(ParentView.RenderSystem.Parent);

                layout.setGravity(Gravity.CENTER);
                layout.addView(np, params);

                if(nPickerFinal==2)
                {
                    layout.addView(np2, params);
                }

                alertDialog.setView(layout);
                alertDialog.show();
            }
        });
    }

    /**
     * A modal text prompt with a single button; only that button reports the text, through
     * InputDialogFinished, and closing the dialog any other way reports nothing.
     */
    public static void ShowInputDialogJava(final String pszTitle, final String pszDescription, final String pszButton, final int bPassword)
    {
        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                final EditText input;
                AlertDialog.Builder builder=new AlertDialog.Builder(ParentView.RenderSystem.Parent);
                builder.setTitle(pszTitle);
                builder.setMessage(pszDescription);

                input=new EditText(ParentView.RenderSystem.Parent);

                // 1 masks the text as a password; any other value gives plain text.
                if(bPassword==1)
                {
                    input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                else
                {
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                builder.setView(input);

                builder.setPositiveButton(pszButton,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        InputDialogFinished(input.getText().toString());
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Handoff between threads: the UI runnable in InputCreate creates the box and sets
     * bEditCreated, and the waiting caller then reads GlobalEdit.
     */
    public static volatile EditText GlobalEdit;
    public static volatile boolean bEditCreated;

    /**
     * Creates an on-screen text box and returns its slot ID, or -1 when all 32 slots are taken;
     * the box is still added to the layout in that case. The call blocks until the UI thread has
     * built and attached the box.
     */
    public static synchronized int InputCreate(int nX,int nY,int nWidth,int nHeight,int nFontSize,int nMultiLine)
    {
        bCreateText=true;
        final int nXFinal=nX;
        // The box is moved up 12 and made 24 taller, so it reaches 12 past each edge of the
        // requested rectangle. Example: nY=100 and nHeight=40 give topMargin 88 and height 64,
        // ending at 152 = 100+40+12.
        final int nYFinal=nY-12;
        final int nWidthFinal=nWidth;
        final int nHeightFinal=nHeight+24;
        final int nMultiLineFinal=nMultiLine;
        int nCnt;

        if(bEditTextsNeedNull==true)
        {
            bEditTextsNeedNull=false;

            for(nCnt=0;nCnt<32;nCnt++)
            {
                EditTexts[nCnt]=null;
            }
        }

        // Waits for any other creation to finish, because GlobalEdit and bEditCreated are shared
        // by every call.
        while(bCreatingInput==true)
        {
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e1)
            {
            }
        }

        bCreatingInput=true;

        // Reset before posting so the wait below cannot end on a box left over from an earlier
        // call.
        GlobalEdit=null;
        bEditCreated=false;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                GlobalEdit=new EditText(context)
                {
                    @Override
                    public boolean onKeyPreIme(int keyCode,KeyEvent event)
                    {
//Android back button substitute, cancels edit box
//bKeyboardShowing must be reset as this does not
//call setOnFocusChangeListener

                        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
                        {
                            bKeyboardShowing=false;
                        }

                        return super.onKeyPreIme(keyCode,event);
                    }
                };

                GlobalEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                GlobalEdit.setText("");
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(nWidthFinal,nHeightFinal);
                GlobalEdit.setLayoutParams(params);

                // 1 makes a multi-line box with its text at the top; any other value keeps the
                // single-line text input type set above.
                if(nMultiLineFinal==1)
                {
                    GlobalEdit.setSingleLine(false);
                    GlobalEdit.setGravity(Gravity.TOP);
                }
                params.leftMargin=nXFinal;
                params.topMargin=nYFinal;
                GlobalEdit.getLayoutParams().width=nWidthFinal;
                GlobalEdit.getLayoutParams().height=nHeightFinal;
                ParentView.RenderSystem.Parent.layout.addView(GlobalEdit);
                bEditCreated=true;
            }
        });

        // Spins until the UI runnable has added the box, so the listeners below are never attached
        // to a null GlobalEdit.
        while(bEditCreated==false)
        {
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e1)
            {
            }
        }

        GlobalEdit.addTextChangedListener(new CustomTextWatcher(GlobalEdit)
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Searches the table for this box and reports its slot; a box with no slot, such
                // as one created when the table was full or one already deleted, reports nothing.
                for(int nCnt=0;nCnt<32;nCnt++)
                {
                    if(EditTexts[nCnt]==mEditText)
                    {
                        InputChanged(nCnt);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){};

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){}
        });

        GlobalEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v,boolean hasFocus)
            {
                if(hasFocus==true)
                {
                    // Records the focused box for InputHasFocus and marks the keyboard as showing.
                    FocusText=(EditText)v;
                    bKeyboardShowing=true;
                    for(int nCnt=0;nCnt<32;nCnt++)
                    {
                        if(EditTexts[nCnt]==FocusText)
                        {
                            InputFocus(nCnt);
                        }
                    }
                }
                else
                {
                    // Clears FocusText only if it still points at this box, so a box that has
                    // already taken focus is not cleared when the old one loses it.
                    if(FocusText==v)
                    {
                        FocusText=null;
                    }
                }
            }
        });

        // Copied to a local before bCreatingInput is released, because another InputCreate may
        // overwrite GlobalEdit after that.
        EditText GlobalEdit2=GlobalEdit;

        bCreatingInput=false;

        // Takes the first free slot, so an ID freed by InputDelete is the next one handed out.
        for(nCnt=0;nCnt<32;nCnt++)
        {
            if(EditTexts[nCnt]==null)
            {
                EditTexts[nCnt]=GlobalEdit2;
                return nCnt;
            }
        }

        return -1;
    }

    /**
     * nID must be a live slot from InputCreate; the table is read on the calling thread and the
     * text is set on the UI thread.
     */
    public static void InputText(int nID,String pszText)
    {
        final EditText ed=EditTexts[nID];
        final String pszFinalText=pszText;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ed.setText(pszFinalText);
            }
        });
    }

    public static void InputPassword(int nID,int nPassword)
    {
        final EditText ed=EditTexts[nID];
        final int nPasswordFinal=nPassword;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // 1 selects the password variation and any other value plain text, and the whole
                // input type is replaced.
                if(nPasswordFinal==1)
                    ed.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else
                    ed.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });
    }

    /**
     * Replaces the whole input type with the text class and the flag, so it overrides an earlier
     * InputPassword setting, and the later call of the two wins.
     */
    public static void InputAutoCorrect(int nID,int nCorrect)
    {
        final EditText ed=EditTexts[nID];
        final int nCorrectFinal=nCorrect;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(nCorrectFinal==1)
                    ed.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                else
                    ed.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        });
    }

    /**
     * Compares the slot's box with FocusText, which the focus listener keeps up to date, and
     * returns 1 or 0.
     */
    public static int InputHasFocus(int nID)
    {
        final EditText ed=EditTexts[nID];
        boolean bTrue=false;
        if(ed==FocusText)
        {
            bTrue=true;
        }
        if(bTrue==false)
        {
            return 0;
        }

        return 1;
    }

    public static void InputHintText(int nID,String pszText)
    {
        final EditText ed=EditTexts[nID];
        final String pszFinalText=pszText;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ed.setHint(pszFinalText);
            }
        });
    }

    public static void InputDelete(int nID)
    {
        final EditText ed=EditTexts[nID];

        // Frees the slot at once on the calling thread, so the next InputCreate can reuse this ID
        // before the view is removed.
        EditTexts[nID]=null;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ParentView.RenderSystem.Parent.layout.removeView(ed);
            }
        });
    }

    public static void InputTextColor(int nID,int nColor)
    {
        final EditText ed=EditTexts[nID];
        final int nColorFinal=nColor;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ed.setTextColor(nColorFinal);
            }
        });
    }

    public static void InputPosition(int nID,int nX, int nY)
    {
        final EditText ed=EditTexts[nID];
        final int nXFinal=nX;
        final int nYFinal=nY;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)ed.getLayoutParams();
                params.leftMargin=nXFinal;
                // Applies the same 12-unit upward shift as InputCreate so a moved box lines up
                // with where it would have been created.
                params.topMargin=nYFinal-12;
                ed.setLayoutParams(params);
            }
        });
    }

    public static void InputBackColor(int nID,int nColor)
    {
        final EditText ed=EditTexts[nID];
        final int nColorFinal=nColor;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ed.setBackgroundColor(nColorFinal);
            }
        });
    }

    /**
     * Written on the UI thread and read by the waiting caller; -2 marks "not yet read", since a
     * real length is never negative.
     */
    private volatile static int nLength;

    public static int InputLength(int nID)
    {
        final EditText ed=EditTexts[nID];

        nLength=-2;
        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                nLength=ed.getText().length();
            }
        });

        // Blocks until the UI thread has stored the length.
        while(nLength==-2)
        {
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e1)
            {
            }
        }

        return nLength;
    }

    /**
     * Carries the text from the UI thread to InputString's caller; the sentinel literal below
     * marks it as not yet read.
     */
    private volatile static String pszText;

    public static String InputString(int nID)
    {
        final EditText ed=EditTexts[nID];

        pszText="ZZZAAAZZZAAA";
        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                pszText=ed.getText().toString();
            }
        });

        // Loops while the field still holds the sentinel object set above; the UI runnable
        // replaces it with the box's text.
        while(pszText=="ZZZAAAZZZAAA")
        {
            try
            {
                Thread.sleep(10);
            }
            catch(InterruptedException e1)
            {
            }
        }

        return pszText;
    }

    public static void InputVisible(int nID,int bVisible)
    {
        final EditText ed=EditTexts[nID];
        final int bVis=bVisible;

        ParentView.RenderSystem.Parent.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // 0 hides the box and frees its layout space, and any other value shows it.
                if(bVis==0)
                {
                    ed.setVisibility(View.GONE);
                }
                else
                {
                    ed.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}


//End of file

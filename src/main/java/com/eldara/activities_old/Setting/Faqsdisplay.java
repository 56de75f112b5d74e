package com.eldara.activities_old.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.eldara.app.R;

/**
 * Shows one FAQ answer with its question, both taken from the extras that Faqs sends.
 */
public class Faqsdisplay extends AppCompatActivity {

    //Creating the textview for paragraph and question
    TextView textView,question;
    String testString = "";
    String testText = "";
    float thisT = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqsdisplay);


        //linking the textview defined to our view
        textView = (TextView) findViewById(R.id.displayTextView);
        question = (TextView) findViewById(R.id.textView);


        //getting the string sent to this activity and storing it to a string on this side
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();



        // Bundle.getString returns null for a missing key, and both values go straight to setText.
        testText = bundle.getString("question");
        testString =intent.getExtras().getString("paragraph");

        //setting the textview for the paragraph of the selected question
        textView.setText(testString);
        question.setText(testText);


    }
}

package com.eldara.activities_old.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldara.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the FAQ questions and opens Faqsdisplay with the answer for the question that was tapped.
 */
public class Faqs extends AppCompatActivity {
    List<String>

            faq =  new ArrayList<String>();
    ListView myListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        myListView = (ListView) findViewById(R.id.mainListView);
        // Order matters: position 0 is matched by index below, and every other entry is matched by
        // its trimmed text.
        faq.add("How should questions for FAQs be formatted?") ;
        faq.add("test2") ;
        faq.add("test3") ;
        faq.add("test4") ;
        faq.add("test5") ;
        faq.add("test6") ;
        faq.add("test7") ;
        faq.add("test8") ;
        faq.add("test9") ;
        faq.add("test10") ;

        // simple_list_item_1 shows each string as it is, and the click handler reads it back
        // through getItemAtPosition.
        ArrayAdapter<String> listHeaderadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, faq);
        myListView.setAdapter(listHeaderadapter);

        //setting up how the listview knows what action to do when an item in the list is clicked
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                //to be used to find the value in the listview
                String question;
                String result;

                // The first question is matched by position, not by text, so reordering the list
                // changes which entry gets this answer.
                if(position == 0){
                    // ListView Clicked item value
                    result ="All the questions should be numbered, bolded and listed at the top of the page. All the answers should be listed underneath, with the question repeated and also in bold. Each question at the top of the page should link to the corresponding question/ answer beneath it. There should also be a return to the top arrow after each question, aligned to the right of the page. If there are a lot of FAQs - more than 20, for example - it's a good idea to divide them into subcategories. As the name implies, FAQs should be written as proper questions, not statements";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question = myListView.getItemAtPosition(position).toString().trim();
                } else if(myListView.getItemAtPosition(position).toString().trim().equals("test2")) {
                    // ListView Clicked item value
                    result ="your paragraph for test2 goes here";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question = myListView.getItemAtPosition(position).toString().trim();

                } else if(myListView.getItemAtPosition(position).toString().trim().equals("test3")) {
                    // ListView Clicked item value
                    result ="your paragraph for test3 goes here";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question = myListView.getItemAtPosition(position).toString().trim();

                } else if(myListView.getItemAtPosition(position).toString().trim().equals("test4")) {
                    // ListView Clicked item value
                    result ="your paragraph for test4 goes here";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question =myListView.getItemAtPosition(position).toString().trim();

                } else if(myListView.getItemAtPosition(position).toString().trim().equals("test5")) {
                    // ListView Clicked item value
                    result ="your paragraph for test5 goes here";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question =myListView.getItemAtPosition(position).toString().trim();

                }else if(myListView.getItemAtPosition(position).toString().trim().equals("test6")) {
                    // ListView Clicked item value
                    result ="your paragraph for test6 goes here";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question =myListView.getItemAtPosition(position).toString().trim();

                }else if(myListView.getItemAtPosition(position).toString().trim().equals("test7")) {
                    // ListView Clicked item value
                    result ="your paragraph for test7 goes here";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question =myListView.getItemAtPosition(position).toString().trim();

                }else if(myListView.getItemAtPosition(position).toString().trim().equals("test8")) {
                    // ListView Clicked item value
                    result ="your paragraph for test8 goes here";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question =myListView.getItemAtPosition(position).toString().trim();

                }else if(myListView.getItemAtPosition(position).toString().trim().equals("test9")) {
                    // ListView Clicked item value
                    result ="your paragraph for test9 goes here";

                    // This entry sends an empty question, so Faqsdisplay shows only its paragraph.
                    question = "";

                }else if(myListView.getItemAtPosition(position).toString().trim().equals("test10")) {
                    // ListView Clicked item value
                    result ="your paragraph for test10 goes here";

                    //Getting the value of the clicked item on the list store it in the question variable
                    question =myListView.getItemAtPosition(position).toString().trim();

                }else {

                    // Any item not matched above gets an empty question and the placeholder answer
                    // "no value set".
                    question = "";
                    result = "no value set";
                }

                //sending the string to the next activity
                Intent intent = new Intent(Faqs.this , Faqsdisplay.class);
                // The keys "paragraph" and "question" must match the keys that Faqsdisplay reads.
                intent.putExtra("paragraph", result);
                intent.putExtra("question",question);
                startActivity(intent);
            }
        });
    }

}

/*
 * Lists prepaid operators under a header through AdapterListSectioned and opens PayMobile1 for the
 * tapped operator. Each Hero is built from image, display name, operator code and section flag.
 * Only non-section rows can be tapped, so the header's null code is never sent.
 */
package com.ralreto.www.genie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PayMobile extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AdapterListSectioned mAdapter;

    List<Hero> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_sectioned);
        initComponent();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Mobile operators take the codes below 12; PayUtility's DTH operators take 12-17.
        items = new ArrayList<>();
        // This is the header row. Its image 0 and null code are never read, because section rows
        // bind only the name.
        items.add(new Hero(0, "Prepaid Mobile", null, true));
        items.add(new Hero(R.drawable.airtel, "Airtel", "1", false));
        items.add(new Hero(R.drawable.bsnl, "BSNL", "2", false));
        items.add(new Hero(R.drawable.jio, "Jio", "3", false));
        items.add(new Hero(R.drawable.vodafone, "Vodafone Idea", "4", false));

        mAdapter = new AdapterListSectioned(this, items);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AdapterListSectioned.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Hero obj, int pos) {
                Intent intent = new Intent(getApplicationContext(), PayMobile1.class);
                // company carries the display name and team the operator code string; for example,
                // the row at position 3 sends team "3".
                intent.putExtra("company", obj.name);
                intent.putExtra("team", obj.team);
                startActivity(intent);
            }
        });
    }
}

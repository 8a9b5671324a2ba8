/*
 * Lists a fixed set of providers in a RecyclerView through AdapterListSectioned. Tapping an entry
 * opens PayBill with that entry's name, image resource and team value as extras. The list is built
 * once, here, and the adapter hands back the tapped Hero object.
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

public class PayUtility extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AdapterListSectioned mAdapter;
    /**
     * Holds the activity's root content view, looked up in onCreate.
     */
    private View parent_view;

    List<Hero> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_sectioned);
        parent_view = findViewById(android.R.id.content);
        initComponent();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list never changes size after it is set, so RecyclerView can skip resizing itself
        // when items change.
        recyclerView.setHasFixedSize(true);

        //set data
        items = new ArrayList<>();
        items.add(new Hero(R.drawable.airteldigital, "Airtel Digital TV", "17", false));
        items.add(new Hero(R.drawable.bigtv, "Reliance Big TV", "16", false));
        items.add(new Hero(R.drawable.dishtv, "Dish TV", "12", false));
        items.add(new Hero(R.drawable.sundirect, "Sun Direct", "14", false));
        items.add(new Hero(R.drawable.tatasky, "Tata Sky", "13", false));
        items.add(new Hero(R.drawable.videocon, "Videocon", "15", false));

        mAdapter = new AdapterListSectioned(this, items);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AdapterListSectioned.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Hero obj, int pos) {
                // PayBill reads these under the keys "company", "image" and "team".
                Intent intent = new Intent(getApplicationContext(), PayBill.class);
                intent.putExtra("company", obj.name);
                intent.putExtra("image", obj.image);
                intent.putExtra("team", obj.team);
                startActivity(intent);
            }
        });

    }
}

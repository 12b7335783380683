/*
 * Lets the user browse a tree of download categories one level at a time and open the downloads of
 * a leaf category. Only one level is listed at a time: the pk of the current category is sent to
 * the server and the result replaces the list. Entering a category that has children pushes the
 * current pk and title onto two stacks. Back pops them, or leaves the screen when they are empty.
 * Leaf categories open a separate downloads screen, and the current level is refetched when this
 * screen restarts.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.renrira.ssms.adapters.AllDownloadsAdapter;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.Category;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AllDownloadsActivity extends AbstractActivity {
    //Recyclerview
    private RecyclerView recyclerView;
    private AllDownloadsAdapter mAdapter;
    private Toolbar myTool;

    /**
     * Category currently listed; -1 is the starting level before any category has been entered.
     */
    private long pk = -1;
    private String name;
    /**
     * pkList and nameList are parallel stacks, pushed and popped together, so their sizes always
     * match and entry i of each describes the same level.
     */
    private List<Long> pkList;
    private List<String> nameList;

    private Toast mToast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_downloads);
        name = getIntent().getStringExtra("menu_name");

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Each level arrives in a single response, so the load-more callback never fetches; it
        // only calls removeItem(null).
        mAdapter = new AllDownloadsAdapter(this, recyclerView, new ArrayList<Category>(), new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mAdapter.removeItem(null);
            }
        });
        recyclerView.setAdapter(mAdapter);
        pkList = new ArrayList<>();
        nameList = new ArrayList<>();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    /**
     * Requests the children of the current pk; a failure only hides the progress indicator and
     * leaves the list as it was, which is empty after a level change.
     */
    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        AppService apiService = ServiceLoader.createService(AppService.class);
        Call<ZResponse>  call = apiService.downloadCategories("mobile", student.getToken(), pk);
        if(showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<Category[]>(this, true, true, Category[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if(showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) {
                    showProgress(false);
                }

            }

            @Override
            protected void success(Category[] response) {
                if(showProgress) {
                    showProgress(false);
                }

                mAdapter.removeItem(null);
                // An empty or null answer shows a toast instead of items. Only a non-empty one
                // clears both download notification counts.
                if(response != null && response.length >0) {
                    Util.clearNotificationCount(getBaseContext(), "AllDownloads" ,String.valueOf(student.getUser_pk()));
                    Util.clearNotificationCount(getBaseContext(), "Downloads" ,String.valueOf(student.getUser_pk()));
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(response)));
                }else{
                    mToast=  Toast.makeText(AllDownloadsActivity.this.getBaseContext(), "Downloads Not Available", Toast.LENGTH_LONG);
                    mToast.show();
                }

            }
        });

    }

    /**
     * Back walks up one level before it leaves the screen. For example, at pk 8 with pkList [-1,
     * 5], it reloads pk 5 and leaves [-1]; at pk -1 with empty stacks it falls through to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        if(pkList.size() == 0)
           super.onBackPressed();
        else {
            pk = pkList.get(pkList.size() - 1);
            pkList.remove(pkList.size() - 1);
            name = nameList.get(nameList.size() - 1);
            nameList.remove(nameList.size() - 1);
            myTool.setTitle(name);
            mAdapter.resetItems(new ArrayList<Category>());

            fetchData(true);
        }
    }
    /**
     * Coming back to this screen, for example from a downloads screen, reloads the current level
     * from scratch instead of keeping the old rows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mAdapter.resetItems(new ArrayList<Category>());
        fetchData(true);
    }
    /**
     * myTool is assigned only here, and openCategory and onBackPressed both set its title, so this
     * setup has to run before either is used.
     */
    @Override
    protected void setupDrawer() {
        super.setupDrawer();
        myTool = toolbar;
        myTool.setTitle(name);
    }

    /**
     * A category with children is entered in place, with the current level saved for back
     * navigation; a leaf opens the downloads screen with its pk and name as extras.
     */
    public void openCategory(Category category) {
        if(category.isHas_child()){
            pkList.add(pk);
            nameList.add(name);
            pk = category.getPk();
            name = category.getName();
            myTool.setTitle(name);
            mAdapter.resetItems(new ArrayList<Category>());
            fetchData(true);
        }
        else{
            Intent intent = new Intent(this, showDownloadsActivity.class);
            intent.putExtra("pk", category.getPk());
            intent.putExtra("category_name", category.getName());
            startActivity(intent);
        }
    }
}

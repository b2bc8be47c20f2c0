/*
 * Main status screen: a toolbar whose back arrow finishes the activity, and a ViewPager with two
 * tabs, Pictures and Videos, bound to a TabLayout. The pager is filled through TabPagerAdapter
 * before the TabLayout is attached, so setupWithViewPager can take the tab titles from the
 * adapter. The fragments read statusFolder and append it to the external storage path.
 */
package mellania.RomanticStatusDownloader;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.RomanticStatusDownloader.activity.PicturesFragment;
import mellania.RomanticStatusDownloader.activity.VideosFragment;

public class ActivityHome extends AppCompatActivity {
private ViewPager viewPager;
private TabLayout tabLayout;
/**
 * Starts with a slash because callers concatenate it directly after the external storage directory
 * string.
 */
public static String statusFolder="/WhatsApp/Media/.Statuses";//name of folder
private Toolbar toolbar;



/**
 * Tab order follows addFragment order, so Pictures is at 0 and Videos at 1. Both fragments are
 * added before setAdapter, so the pager sees both pages without a notifyDataSetChanged call.
 */
private void setupViewPager (ViewPager viewPager){
        ActivityHome.TabPagerAdapter adapter = new ActivityHome.TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PicturesFragment(),"Pictures");
        adapter.addFragment(new VideosFragment(),"Videos");
        viewPager.setAdapter(adapter);

        }

@Override
protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar=(android.support.v7.widget.Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar ab=getSupportActionBar();
        ab.setTitle("Status saver");
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v){
        finish();
        }
        });
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout=(TabLayout)findViewById(R.id.tabs);
        // Must come after setupViewPager, because the tabs are built from the adapter the pager
        // already holds.
        tabLayout.setupWithViewPager(viewPager);

        }

/**
 * Keeps fragments and titles in two lists that addFragment keeps in step, so index i gives both a
 * page and its tab title.
 */
class TabPagerAdapter extends FragmentPagerAdapter{
private final List<Fragment> fragments=new ArrayList<>();
private final List<String> titles=new ArrayList<>();

public TabPagerAdapter(FragmentManager fm){
        super(fm);
        }

public void addFragment(Fragment fragment,String title){
        fragments.add(fragment);
        titles.add(title);
        }

@Override
public int getCount(){
        return fragments.size();
        }

@Override
public Fragment getItem(int position){
        return fragments.get(position);
        }

@Override
public CharSequence getPageTitle(int position){
        return titles.get(position);
        }
        }
        }

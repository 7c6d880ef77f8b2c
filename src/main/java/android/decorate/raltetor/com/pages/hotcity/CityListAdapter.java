/*
 * Backs a city picker whose first two rows are fixed headers, a current-location row and a
 * hot-city grid, followed by one row per city. Callers load data through addDatas, addAllCityDatas
 * or addHotCityDatas and report location progress through updateLocateState, and each of these
 * refreshes the list. A map from first letter to row position, rebuilt after every data change,
 * lets a caller jump to the first city of a letter group.
 */
package android.decorate.raltetor.com.pages.hotcity;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.City;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_COUNT = 3;

    private List<City> mCities; // 城市列表
    private List<City> mHotCities; // 热门城市列表
    /**
     * Maps a section label to an adapter position: the two header labels point to rows 0 and 1,
     * and each letter points to the first city row carrying it.
     */
    private HashMap<String, Integer> letterIndexes;
    /*定位的状态，111：正在定位；666：定位失败；888：定位成功*/
    private int locateState = LocateState.LOCATING;
    private Context mContext;
    private OnCityClickListener onCityClickListener;
    private LayoutInflater inflater;
    private City locatedCity;


    /**
     * The fields have no initializers, so the lists are always created here and the index starts
     * with only the two header entries.
     */
    public CityListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);

        if (mCities == null) {
            mCities = new ArrayList<>();
        }
        if (mHotCities == null) {
            mHotCities = new ArrayList<>();
        }
        initLetters();
    }

    /**
     * City rows sit two places after their list index, hence i + 2. For pinyins anqing, beijing,
     * baoding the map gets A at 2 and B at 3, and baoding adds nothing because its predecessor
     * shares B. A pinyin that is empty or starts with a character other than a letter or 1 gets
     * the locate header's label and overwrites position 0.
     */
    private void initLetters() {
        String lastFirstLetter;
        String currentFirstLetter;
        int size = mCities.size();
        letterIndexes = new HashMap<>();
        letterIndexes.put(PinyinUtils.getFirstLetter("0"), 0);
        letterIndexes.put(PinyinUtils.getFirstLetter("1"), 1);

        for (int i = 0; i < size; i++) {

            currentFirstLetter = PinyinUtils.getFirstLetter(mCities.get(i).getPinyin());

            lastFirstLetter = i >= 1 ? PinyinUtils.getFirstLetter(mCities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentFirstLetter, lastFirstLetter)) {
                letterIndexes.put(currentFirstLetter, i + 2);
            }

        }
    }

    /**
     * The located city is read only when the state is SUCCESS, so callers reporting success must
     * pass a non-null city.
     */
    public void updateLocateState(int state, City c) {
        this.locateState = state;
        locatedCity = c;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 for a label with no row, for example a letter no city starts with.
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }


    @Override
    public int getCount() {
        // The two header rows come before the cities.
        return mCities == null ? 0 : mCities.size() + 2;
    }

    @Override
    public City getItem(int position) {
        return mCities == null || position < 2 ? null : mCities.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 each get their own type and every city row shares type 2, which is why
        // VIEW_TYPE_COUNT is 3.
        return position < 2 ? position : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        switch (type) {
            case 0:

                // Both header rows are inflated fresh on every call instead of reusing
                // convertView, so the locate text and hot-city grid always reflect the current
                // state.
                convertView = inflater.inflate(R.layout.view_locate_city, parent, false);

                ViewGroup layoutLocate = (ViewGroup) convertView.findViewById(R.id.layout_locate);
                TextView tvLocatedCity = (TextView) convertView.findViewById(R.id.tv_located_city);


                switch (locateState) {
                    case LocateState.LOCATING:
                        tvLocatedCity.setText(mContext.getString(R.string.locating));
                        break;

                    case LocateState.FAILED:
                        tvLocatedCity.setText(R.string.located_failed);
                        break;
                    case LocateState.SUCCESS:
                        tvLocatedCity.setText(locatedCity.getCity_name());
                        break;


                }

                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap while FAILED asks the listener to relocate and switches at once to
                        // LOCATING, a tap on SUCCESS hands back the located city, and taps while
                        // LOCATING are ignored.
                        if (locateState == LocateState.FAILED) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onLocateClick();
                                updateLocateState(LocateState.LOCATING, null);
                            }
                        } else {
                            if (locateState == LocateState.SUCCESS) {
                                if (onCityClickListener != null) {
                                    onCityClickListener.onLocateCityClick(locatedCity);
                                }
                            }
                        }

                    }
                });

                break;
            case 1:

                convertView = inflater.inflate(R.layout.view_hot_city, parent, false);

                GridView hotCityGridView = (GridView) convertView.findViewById(R.id.gridview_hot_city);
                final HotCityGridAdapter hotCityAdapter = new HotCityGridAdapter(mContext, mHotCities);

                hotCityGridView.setAdapter(hotCityAdapter);
                hotCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(hotCityAdapter.getItem(position));
                        }
                    }
                });
                break;
            case 2:
                CityViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    holder = new CityViewHolder();

                    holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }

                // City rows start at position 2, so cityPosition indexes mCities. A letter is
                // shown on the first city of each letter group, the same rule initLetters uses, so
                // a jump from getLetterPosition lands on a row showing its letter.
                if (position >= 1) {
                    final int cityPosition = position - 2;
                    String city = mCities.get(cityPosition).getCity_name();
                    holder.name.setText(city);

                    String currentFirstLetter = PinyinUtils.getFirstLetter(mCities.get(cityPosition).getPinyin());
                    String lastFirstLetter = cityPosition >= 1 ? PinyinUtils.getFirstLetter(mCities.get(cityPosition - 1).getPinyin()) : "";

                    // 判断是否要显示字母
                    if (!TextUtils.equals(currentFirstLetter, lastFirstLetter)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentFirstLetter);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }

                    // The listener sits on the name view and is replaced on each bind, so a
                    // recycled row reports the city it now shows.
                    holder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (onCityClickListener != null) {
                                onCityClickListener.onCityClick(mCities.get(cityPosition));
                            }
                        }
                    });
                }
                break;
        }

        return convertView;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * 添加数据
     */
    public void addDatas(List<City> mCityInfos, List<City> mCityInfos_hot) {
        // The caller's hot list is modified: a synthetic entry with id "0" is inserted at its
        // front before copying, so passing the same list twice adds that entry twice.
        mCities.clear();
        mCities.addAll(mCityInfos);

        // 添加热门城市
        mHotCities.clear();
        City hotCity = new City();
        hotCity.setCity_id("0");
        hotCity.setCity_name("全国");
        mCityInfos_hot.add(0, hotCity);
        mHotCities.addAll(mCityInfos_hot);

        // 按照a~z进行排序
        Collections.sort(mCities, new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                return lhs.getPinyin().compareToIgnoreCase(rhs.getPinyin());
            }
        });
        initLetters();
        notifyDataSetChanged();
    }

    /**
     * Replaces the cities in the order given, without sorting, then rebuilds the letter index.
     */
    public void addAllCityDatas(List<City> mCityInfos) {
        mCities.clear();
        mCities.addAll(mCityInfos);

        initLetters();

        notifyDataSetChanged();

    }

    /**
     * Unlike addDatas, this adds no synthetic entry to the front of the hot list.
     */
    public void addHotCityDatas(List<City> mCityInfos_hot) {
        mHotCities.clear();
        mHotCities.addAll(mCityInfos_hot);

        initLetters();

        notifyDataSetChanged();

    }

    /**
     * Callbacks for relocating after a failed locate, picking the located city, and picking a city
     * from the grid or list.
     */
    public interface OnCityClickListener {
        void onLocateClick(); // 重新定位

        void onLocateCityClick(City city); // 定位城市

        void onCityClick(City city); // 选择城市
    }

    public static class CityViewHolder {
        TextView letter;
        TextView name;
    }
}

/*
 * Lets the user pick a province, city and county from a bundled XML resource and saves the choice
 * to the server. onCreate parses the whole file into a province, city and county tree in
 * provinces. restoreSelection then maps the names stored in prefs to the three index fields and
 * the button labels. Each button opens a ListDialog whose rows depend on provinceIndex and
 * cityIndex, and item clicks go to ZonePickerItemClickListener with the picker type. Submitting
 * reads the three labels and refuses while any still shows the placeholder.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.CityModel;
import com.garrebex.passerby.http.bean.CountryModel;
import com.garrebex.passerby.http.bean.ProvinceModel;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.widget.ListDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ZoneActivity";
    /**
     * Placeholder shown for a level with no choice. submitAddress refuses to send while any label
     * still contains it.
     */
    private static final String PLEASE_SELECT = "请选择";

    Button provinceButton;
    Button cityButton;
    Button zoneButton;
    /**
     * Tree parsed from the raw address resource. It stays null if parsing fails before the root
     * tag is read, and then restoreSelection restores no indexes.
     */
    List<ProvinceModel> provinces;
    /**
     * These two flags gate the city and county pickers in onClick. Both start true and are never
     * changed in this class.
     */
    boolean cityEnabled = true;
    boolean countyEnabled = true;
    /**
     * 省份下标
     */
    int provinceIndex;
    /**
     * 城市下标
     */
    int cityIndex;
    /**
     * 县或区下标
     */
    int countyIndex;

    /**
     * Holds the most recently built picker, which showPicker replaces on every call.
     */
    ListDialog pickerDialog = null;

    /**
     * restoreSelection fills these names from prefs, and submitAddress overwrites them from the
     * button labels.
     */
    String selectedProvince;
    String selectedCity;
    String selectedDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);

        provinceButton = (Button) findViewById(R.id.btn_province);
        cityButton = (Button) findViewById(R.id.btn_city);
        zoneButton = (Button) findViewById(R.id.btn_zone);
        // 解析城市信息
        try {
            // Parsing must finish before restoreSelection, which looks the stored names up in
            // provinces.
            parseAddressXml(readAddressXml());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        restoreSelection();
        findViewById(R.id.title_bar_action_button).setOnClickListener(this);
        provinceButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        zoneButton.setOnClickListener(this);
    }

    /**
     * 恢复最后一次选择的地址
     */
    private void restoreSelection() {
        // A missing or empty stored value falls back to the placeholder, so a first-time user sees
        // it on all three buttons.
        selectedProvince = PrefsUtils.getString("province", "");
        if (TextUtils.isEmpty(selectedProvince))
            selectedProvince = PLEASE_SELECT;

        selectedCity = PrefsUtils.getString("city", "");
        if (TextUtils.isEmpty(selectedCity))
            selectedCity = PLEASE_SELECT;

        selectedDistrict = PrefsUtils.getString("district", "");
        if (TextUtils.isEmpty(selectedDistrict))
            selectedDistrict = PLEASE_SELECT;

        if (provinces != null && !provinces.isEmpty()) {
            // 恢复省的选择
            provinceIndex = 0;
            // Linear search by name. With no match the index ends equal to the list size and is
            // reset to 0 below, so with 3 provinces and no match it ends at 3 and becomes 0.
            for (ProvinceModel provinceModel : provinces) {
                if (selectedProvince.equals(provinceModel.province))
                    break;
                else
                    provinceIndex++;
            }

            if (provinceIndex >= provinces.size())
                provinceIndex = 0;

            // 恢复城市选择
            List<CityModel> cityList = provinces.get(provinceIndex).getCity_list();
            if (cityList != null && !cityList.isEmpty()) {
                cityIndex = 0;
                for (CityModel cityModel : cityList) {
                    if (selectedCity.equals(cityModel.city))
                        break;
                    else
                        cityIndex++;
                }

                if (cityIndex >= cityList.size())
                    cityIndex = 0;

                // 恢复区域选择
                List<CountryModel> countyList = provinces.get(provinceIndex).getCity_list().get(cityIndex).getCounty_list();
                // Counties are matched only inside the restored city. When the province has no
                // cities or the city has no counties, the deeper indexes keep their earlier
                // values, which are 0 on a fresh activity.
                if (countyList != null && !countyList.isEmpty()) {
                    countyIndex = 0;
                    for (CountryModel countyModel : provinces.get(provinceIndex).getCity_list().get(cityIndex).getCounty_list()) {
                        if (selectedDistrict.equals(countyModel.county))
                            break;
                        else
                            countyIndex++;
                    }
                }
            }
        }

        // The buttons show the stored names or the placeholder, not the names at the found
        // indexes. A stored name that matched nothing is therefore still displayed as stored.
        provinceButton.setText(selectedProvince);
        cityButton.setText(selectedCity);
        zoneButton.setText(selectedDistrict);
    }

    /**
     * 读取省市区数据文件
     *
     * @return 文件内容
     */
    private String readAddressXml() {
        // readLine strips line ends and the lines are appended directly, so the result is the file
        // with its line breaks removed. An IOException is logged, and whatever was read up to then
        // is returned.
        InputStream is = getResources().openRawResource(R.raw.address);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String readline = "";
        StringBuffer sb = new StringBuffer();

        try {
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            br.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 显示指定的选择器
     *
     * @param type 选择器类型，控制展示内容
     */
    public void showPicker(int type) {
        // type picks the level. 1 lists all provinces, 2 the cities of provinceIndex, and 3 the
        // counties of that province's cityIndex city, and the same type is handed to the item
        // listener.
        ZonePickerItemClickListener pickListener = new ZonePickerItemClickListener(this, type);
        if (type == 1) {
            ProvinceAdapter adapter = new ProvinceAdapter(provinces);
            pickerDialog = new ListDialog(this, "省份选择", adapter, pickListener);
        } else if (type == 2) {
            // These lists come from the current indexes, which must point at valid entries in
            // provinces before the city or county picker opens.
            CityAdapter adapter = new CityAdapter(provinces.get(provinceIndex).getCity_list());
            pickerDialog = new ListDialog(this, "城市选择", adapter, pickListener);
        } else if (type == 3) {
            CountyAdapter adapter = new CountyAdapter(provinces.get(provinceIndex).getCity_list().get(cityIndex).getCounty_list());
            pickerDialog = new ListDialog(this, "县、区选择", adapter, pickListener);
        }

        pickerDialog.show();
    }

    /**
     * 解析省市区数据
     *
     * @param xml 省市区数据
     * @throws XmlPullParserException
     */
    private void parseAddressXml(String xml) throws XmlPullParserException {
        try {
            // The tree is built as the pull parser walks the document. A start tag creates a model
            // and, for a province or city, a fresh child list. The matching end tag attaches the
            // child list and adds the model to its parent list. Each name is the first attribute
            // of its tag.
            ProvinceModel provinceModel = null;
            CityModel cityModel = null;
            CountryModel countyModel = null;

            // The text is encoded as UTF-8 and the parser is told the same encoding, so the names
            // come back unchanged.
            ByteArrayInputStream dataStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(dataStream, "utf-8");// 为Pull解释器设置要解析的XML数据
            int event;
            List<CityModel> cityList = null;
            List<CountryModel> countyList = null;
            event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, which no branch handles; only start and end
                // tags change anything.
                String nodeName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // 实例化对象
                        if ("root".equals(nodeName)) {
                            // A start tag named root replaces provinces with a new empty list, and
                            // provinces are only added after that.
                            provinces = new ArrayList<ProvinceModel>();
                        } else if ("province".equals(nodeName)) {
                            String province = pullParser.getAttributeValue(0);
                            provinceModel = new ProvinceModel();
                            provinceModel.setProvince(province);
                            cityList = new ArrayList<CityModel>();
                        } else if ("city".equals(nodeName)) {
                            String cityString = pullParser.getAttributeValue(0);
                            cityModel = new CityModel();
                            cityModel.setCity(cityString);
                            countyList = new ArrayList<CountryModel>();
                        } else if ("area".equals(nodeName)) {
                            String areaString = pullParser.getAttributeValue(0);
                            countyModel = new CountryModel();
                            countyModel.setCounty(areaString);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("root".equals(nodeName)) {
                            // 根节点结束时无需处理
                        } else if ("province".equals(nodeName)) {
                            // For a province holding one city holding one area, the area joins the
                            // county list first, then the city joins the city list, then the
                            // province joins provinces.
                            provinceModel.setCity_list(cityList);
                            provinces.add(provinceModel);
                        } else if ("city".equals(nodeName)) {
                            cityModel.setCounty_list(countyList);
                            cityList.add(cityModel);
                        } else if ("area".equals(nodeName)) {
                            countyList.add(countyModel);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The province picker always opens, while the city and county pickers open only while
        // their flags are true.
        switch (v.getId()) {
            case R.id.btn_province:
                showPicker(1);
                break;

            case R.id.btn_city:
                if (cityEnabled)
                    showPicker(2);
                break;

            case R.id.btn_zone:
                if (countyEnabled)
                    showPicker(3);
                break;

            case R.id.title_bar_action_button:
                submitAddress();
                break;
        }
    }

    /**
     * 上传地址信息至服务器
     */
    private void submitAddress() {
        // The values sent are the button labels, so the saved address is exactly what the three
        // buttons display.
        selectedProvince = provinceButton.getText().toString();
        selectedCity = cityButton.getText().toString();
        selectedDistrict = zoneButton.getText().toString();

        String address = selectedProvince + selectedCity + selectedDistrict;
        // Because the three labels are joined before the check, a placeholder in any one of them
        // shows a toast and sends nothing. For example, a chosen province with city and district
        // unset is refused.
        if (address.contains(PLEASE_SELECT))
            ToastUtils.show("请选择地区!");
        else {
            // 上传收货地址信息
            HttpApi.updateAddress(selectedProvince, selectedCity, selectedDistrict, new ZoneSaveCallback(this));
        }

    }

    /**
     * 将dp值转换为像素
     *
     * @param dpValue dp值
     * @return 像素值
     */
    private int dpToPx(float dpValue) {
        // density is pixels per dp, and adding 0.5 before the int cast rounds to nearest. For
        // example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows each county's name in a freshly built padded TextView for every row, without reusing
     * convertView, and reports 0 as every item id. countyAt returns the typed model at a position.
     */
    class CountyAdapter extends BaseAdapter {
        public List<CountryModel> counties;

        public CountyAdapter(List<CountryModel> counties) {
            this.counties = counties;
        }

        @Override
        public int getCount() {
            return counties.size();
        }

        @Override
        public Object getItem(int position) {
            return countyAt(position);
        }

        public CountryModel countyAt(int position) {
            return counties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView label = new TextView(ZoneActivity.this);
            label.setPadding(dpToPx(5), dpToPx(10), 0, dpToPx(10));
            label.setTextSize(18);
            label.setText(counties.get(position).getCounty());
            return label;
        }
    }

    /**
     * Same row layout as the county adapter, labelled with each city's name. cityAt returns the
     * typed model at a position.
     */
    class CityAdapter extends BaseAdapter {
        public List<CityModel> cities;

        public CityAdapter(List<CityModel> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cityAt(position);
        }

        public CityModel cityAt(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView label = new TextView(ZoneActivity.this);
            label.setPadding(dpToPx(5), dpToPx(10), 0, dpToPx(10));
            label.setTextSize(18);
            label.setText(cities.get(position).getCity());
            return label;
        }
    }

    /**
     * Same row layout again, labelled with each province's name. Inside the adapter, its provinces
     * field shadows the activity's field of the same name.
     */
    class ProvinceAdapter extends BaseAdapter {
        public List<ProvinceModel> provinces;

        public ProvinceAdapter(List<ProvinceModel> data) {
            this.provinces = data;
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinceAt(position);
        }

        public ProvinceModel provinceAt(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView label = new TextView(ZoneActivity.this);
            label.setPadding(dpToPx(5), dpToPx(10), 0, dpToPx(10));
            label.setTextSize(18);
            label.setText(provinces.get(position).getProvince());
            return label;
        }
    }

}

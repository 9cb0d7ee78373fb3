/*
 * Grid adapter for a category list. Each cell shows a title and a count, plus the active theme's
 * image for that category when one exists. Views are recycled through a ViewHolder. After a cell
 * is filled, four of its text views are bound to one theme font-colour key.
 */
package com.garrebex.passerby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.CategoryLove;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.Map;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Holds the holder of the cell most recently filled in getView. applyFontColor reads it, so
     * that call must come after the assignment.
     */
    private ViewHolder holder;

    private Context context;
    private CategoryLove category;

    private LayoutInflater inflater;

    public CategoryAdapter(Context context, CategoryLove category) {
        this.context = context;
        this.category = category;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // Empty when there is no category or no list.
        return category == null || category.list == null ? 0 : category.list.size();
    }

    public CategoryLove.ListBean getBean(int position) {
        return category.list.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_category, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryLove.ListBean bean = getBean(position);
        holder.title.setText(bean.title);
        holder.num.setText(bean.num);

        // The theme map is keyed by theme name. The logo is overwritten and loaded only when the
        // active theme has an entry; otherwise no image load starts for this cell.
        Map<String,String> theme = bean.theme;
        if (theme.get(ThemeManager.activeTheme) != null) {
            bean.logo = theme.get(ThemeManager.activeTheme);
            ImageLoadUtils.loadImage(holder.image, bean.logo);
        }

        // Runs last so it styles the holder just assigned above.
        applyFontColor();
        return convertView;
    }

    private void applyFontColor() {
        // All four labels share the same theme key and font-colour property, so one theme entry
        // colours all of the cell's text.
        ThemeManager.bind(holder.gongLabel, null, "002003002", ThemedProperty.FONT_COLOR);
        ThemeManager.bind(holder.tiaoLabel, null, "002003002", ThemedProperty.FONT_COLOR);
        ThemeManager.bind(holder.num, null, "002003002", ThemedProperty.FONT_COLOR);
        ThemeManager.bind(holder.title, null, "002003002", ThemedProperty.FONT_COLOR);
    }

    /**
     * Caches the cell's views once per inflated view, so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView image;
        TextView title, num, gongLabel, tiaoLabel;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.item_img);
            title = (TextView) convertView.findViewById(R.id.tvTitle);
            num = (TextView) convertView.findViewById(R.id.tvNum);
            gongLabel = (TextView) convertView.findViewById(R.id.gong);
            tiaoLabel = (TextView) convertView.findViewById(R.id.tiao);
        }
    }
}

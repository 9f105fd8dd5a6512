package com.zalsanor.baseprojectui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase principal PageAdapter
 */
public class TabFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private static final String logTag = TabFragmentAdapter.class.getSimpleName();

    /* ************************************************************************************** */
    /* ********************************* CAMPOS ********************************************** */
    /* ************************************************************************************** */

    private List<Bundle> arguments = null;
    private List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private List<Integer> tabIcons = new ArrayList<>();    // para indicar el recurso a aplicar como icono
    private Context context;
    /**
     * Kept only so the instantiation error message can name the class array.
     */
    private final int classesArrayId;
    private int tabLayoutId;

    /* ************************************************************************************** */
    /* ********************************* MÉTODOS PÚBLICOS ************************************* */
    /* ************************************************************************************** */

    /**
     * Provee a un ViewPager de fragments instanciados a partir de las clases y los títulos obtenidos
     * de los "string-array" indicados.<br/>
     * Al obtener la vista de las tabs debe usarse el layout definido (y con el ID "txtTab") en el parámetro tabLayoutId.
     *
     * @param context       La aplicación tal cual
     * @param fragmentManager  El FragmentManager que gestiona los fragments
     * @param arrayTabNamesId  string-array que contiene los títulos de las tabs
     */
    public TabFragmentAdapter(Context context, FragmentManager fragmentManager,
                              int arrayTabNamesId, int arrayTabClassesId,
                              int arrayTabIconsId, int tabLayoutId, List<Bundle> arguments) {
        super(fragmentManager);

        this.context = context;
        this.classesArrayId = arrayTabClassesId;
        this.tabLayoutId = tabLayoutId;

        TypedArray tabNames = context.getResources().obtainTypedArray(arrayTabNamesId);
        TypedArray tabClasses = context.getResources().obtainTypedArray(arrayTabClassesId);
        TypedArray tabIcons = null;

        // An id of 0 means no icon array; tabIcons then stays empty.
        if (arrayTabIconsId != 0) {
            tabIcons = context.getResources().obtainTypedArray(arrayTabIconsId);
        }

        try {
            for (int i = 0; i < tabClasses.length(); i++) {
                Class<? extends Fragment> clazz = (Class<? extends Fragment>) Class.forName(tabClasses.getString(i));

                fragmentClasses.add(clazz);
                tabTitles.add(tabNames.getString(i));

                // Missing drawable entries fall back to ic_launcher. Like the names array, the
                // icon array must be at least as long as the class array.
                if (tabIcons != null)
                    this.tabIcons.add(Integer.valueOf(tabIcons.getResourceId(i, R.drawable.ic_launcher)));
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        tabNames.recycle();
        tabClasses.recycle();

        if (tabIcons != null)
            tabIcons.recycle();

        // Asignar argumentos para cada uno de los fragmentos
        if (null != arguments && arguments.size() == this.fragmentClasses.size())
            this.arguments = arguments;

    }

    public TabFragmentAdapter(Context context, FragmentManager fragmentManager,
                              int arrayTabNamesId, int arrayTabClassesId, List<Bundle> arguments) {
        // No icons and the default tab_texto layout.
        this(context, fragmentManager, arrayTabNamesId, arrayTabClassesId, 0, R.layout.tab_texto, arguments);
    }

    /**
     * Cada fragmento se instancia con su constructor por defecto.
     *
     * @return null si hay fallo al instanciar el fragmento
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            // Arguments are set right after creation, before the pager adds the fragment, and are
            // matched to tabs by position.
            fragment = fragmentClasses.get(position).newInstance();
            if (null != arguments)
                fragment.setArguments(arguments.get(position));
        } catch (InstantiationException e) {
            String error = "Fragment de posición " + position + " en recurso "
                    + context.getResources().getResourceName(classesArrayId)
                    + " no se ha podido instanciar mediante newInstance";
            fragment = null;
        } catch (IllegalAccessException e) {
            // Both instantiation failures return null to the pager.
            fragment = null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position).toUpperCase();
    }

    @Override
    public int getIconResId(int position) {
        // Returns 0 (no icon) unless every tab has an icon, which is always the case when no icon
        // array was given.
        return this.tabIcons.size() == getCount() ? this.tabIcons.get(position) : 0;
    }

    public View getTabView(int position) {
        // The layout must contain a TextView with id txtTab. It is inflated without a parent.
        View v = LayoutInflater.from(context).inflate(this.tabLayoutId, null);
        ((TextView)v.findViewById(R.id.txtTab)).setText(getPageTitle(position));
        return v;
    }
}

/*
 * Answers data-binding lookups for this module using empty tables, and passes the real work to the
 * library's base adapters mapper returned by collectDependencies. The static tables
 * tagRequiredIds, BrIdLookup and LayoutIdLookup feed the lookup methods. No layout is registered
 * and none needs a tag, so every getDataBinder call returns null and getLayoutId always returns 0.
 */
package link.zhidou.app.appbase;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Layout ids whose root view must carry a tag. It is built empty, so get returns 0 for every id.
   */
  public static final SparseIntArray tagRequiredIds;

  static {
    tagRequiredIds = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> dependencies = new ArrayList<DataBinderMapper>(1);

    dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return dependencies;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is mapped, to "_all"; any other id gives null from the SparseArray.
    String tmpString = BrIdLookup.brIds.get(id);
    return tmpString;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // With the empty table this check never throws; only a layout id mapped to a positive value
    // would demand a tag.
    if(tagRequiredIds.get(layoutId) > 0) {
      if(view.getTag() == null) {
        // Tag must not be null
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    // An unknown tag maps to 0 rather than null, because the return type is int.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    if(tagRequiredIds.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        // The first view's tag must not be null
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  public static class BrIdLookup {
    public static final SparseArray<String> brIds;
    static {      brIds = new SparseArray<String>(1);
      brIds.put(0, "_all");
    }
  }

  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds;
    static {      layoutIds = new HashMap<String, Integer>(0);
    }
  }
}

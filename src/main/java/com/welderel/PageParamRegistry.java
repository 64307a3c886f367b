package com.welderel;

import com.galletix.schemas.itinerary.HtmlPageParam;
import com.galletix.schemas.itinerary.HtmlPageParams;
import com.galletix.schemas.itinerary.HtmlPageParamsGroup;
import com.welderel.utils.Pair;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock-protected registry of {@code HtmlPageParamsGroup} entries. Groups can be selected
 * using a regular expression filter.
 */
public class PageParamRegistry {
  /**
   * A lock protecting data structures in this registry
   */
  private final ReentrantLock lock = new ReentrantLock(true);
  /**
   * Map containing available page group entries
   */
  private final LinkedHashMap<String, PageParamGroupEntry> groups = new LinkedHashMap<String, PageParamGroupEntry>();
  /**
   * Transient list of selected groups
   */
  private final transient ArrayList<PageParamGroupEntry> selected = new ArrayList<PageParamGroupEntry>();

  /**
   * Collects unique values associated with passed parameter
   *
   * @param id the referenced param value
   * @return null if none exists
   */
  private LinkedHashSet<String> collectValues(String id) {
    // capture the selected list and the lock
    final ArrayList<PageParamGroupEntry> selection = this.selected;
    // Captures the selection and the lock in locals; the list is read only while the lock is held.
    final ReentrantLock lock = this.lock;
    // Stays null until the first match, so callers get null, never an empty set, both for a null
    // id (which skips locking) and for no matches.
    LinkedHashSet<String> result = null;
    if (id != null) {
      lock.lock();
      try {
        // traverse the selected list
        int m = selection.size();
        PageParamGroupEntry group;
        HtmlPageParamsGroup gd;
        ArrayList<HtmlPageParam> params;
        HtmlPageParam param;
        String value;
        // Results follow selection order, then param order within each group. The LinkedHashSet
        // keeps the first position of a repeated name: names "a", "b", "a" give {a, b}.
        for (int i = 0; i < m; i++) {
          // get the group entry
          group = selection.get(i);
          // does the entry have descriptor
          gd = group.getGroup();
          // test the descriptor if available
          if (gd == null) {
            continue;
          }
          params = gd.getParams();
          // don't process null params
          if (params == null) {
            continue;
          }
          // traverse all the params
          int n = params.size();
          for (int j = 0; j < n; j++) {
            param = params.get(j);
            // get the param
            if (param == null) {
              continue;
            }
            // Matching is on the param value, and the collected item is the param name. A param
            // whose value is null never matches, because equals is called on id.
            if (!id.equals(param.getValue())) {
              continue;
            }
            // get the param name
            value = param.getName();
            // don't mind null values
            if (value == null) {
              continue;
            }
            if (result == null) {
              // lazy instantiate
              result = new LinkedHashSet<String>();
            }
            // add the result value
            result.add(value);
          }
        }
      } finally {
        // always unlock
        lock.unlock();
      }
    }
    return result;
  }

  /**
   * Loads page groups to the internal map.
   *
   * @param params an instance of {@code HtmlPageParams}
   */
  private void loadGroups(HtmlPageParams params) {
    // assuming lock is aquired, get the internal map
    final LinkedHashMap<String, PageParamGroupEntry> groups = this.groups;
    // clear existing groups
    groups.clear();
    // collect groups
    final ArrayList<HtmlPageParamsGroup> groupList = params.getGroups();
    // do we have any?
    if (groupList != null) {
      // The caller must hold the lock, as setParams does. The map is cleared first, so a load
      // fully replaces the old groups. The selected list is left as is and can still hold entries
      // from the previous load until applyFilter or clearSelected runs.
      int counter = 0;
      int m = groupList.size();
      if (m > 0) {
        // declare reusable variables
        HtmlPageParamsGroup group;
        // Each entry's filter is its group title, so a group with a null title matches every
        // filter. Mandatory groups start checked, so they are removed from the map once consumed.
        PageParamGroupEntry entry;
        String key;
        // recollect group entries
        for (int i = 0; i < m; i++) {
          // validate
          group = groupList.get(i);
          // Null groups use no key, so keys stay dense and 1-based over non-null groups: groups
          // [g, null, h] get keys "1" and "2".
          if (group == null) {
            // we don't take null groups
            continue;
          }
          // increase the counter
          counter++;
          // put the counter to the key
          key = Integer.toString(counter);
          // create an entry
          entry = new PageParamGroupEntry(key, group);
          // use the group title as the filter
          entry.setFilter(group.getTitle());
          // mark mandatory groups as checked
          entry.setChecked(group.isMandatory());
          // put to the map
          groups.put(key, entry);
        }
      }
    }
  }

  /**
   * Tries to select a group using specified {@code marker} parameter.
   *
   * @param marker an existing tag in the group. It should be present in tne params of the group.
   * @param byName a boolean determining which type of tag is to be used to find the group. If {@code true} then
   *               'NAME' tag is used, otherwise 'ID' tag is used.
   * @return an instance of {@code HtmlPageParam} tag used to match the group
   */
  public HtmlPageParam selectGroup(String marker, boolean byName) {
    // declare the result param tag
    HtmlPageParam result = null;
    // if the parameter tag is not found no need to continue
    if (marker != null) {
      // capture the internal list and the lock
      final ArrayList<PageParamGroupEntry> selection = this.selected;
      // A null marker returns null without taking the lock. The marker must equal a param name,
      // and that param's value must be "NAME" when byName is true, or "ID" otherwise.
      final ReentrantLock lock = this.lock;
      lock.lock();
      try {
        // declare reusable variabled
        int m = selection.size();
        int n;
        PageParamGroupEntry group = null, entry;
        HtmlPageParamsGroup gd;
        ArrayList<HtmlPageParam> params;
        HtmlPageParam param;
        String value;
        // The result == null test ends the outer loop once a match is found; the inner break alone
        // only leaves the inner loop. The first match in selection order wins.
        for (int i = 0; result == null && i < m; i++) {
          // get the group entry
          entry = selection.get(i);
          // does the entry have descriptor
          gd = entry.getGroup();
          // test the descriptor if available
          if (gd == null) {
            continue;
          }
          params = gd.getParams();
          // don't process null params
          if (params == null) {
            continue;
          }
          // traverse all the params
          n = params.size();
          for (int j = 0; result == null && j < n; j++) {
            param = params.get(j);
            // get the param
            if (param == null) {
              continue;
            }
            // don't process if the name tag is not present
            if (!(marker.equals(param.getName()))) {
              // A param with a null name never matches, because equals is called on marker.
              continue;
            }
            // don't process a wrong parameter type
            value = param.getValue();
            // check for the type
            if (byName ? !"NAME".equals(value) : !"ID".equals(value)) {
              continue;
            }
            // remember the entry and the matching param
            group = entry;
            result = param;
            // break the loop
            break;
          }
        }
        // do we have a group selected with the marker?
        if (group == null) {
          // nothing to do
          return result;
        } else {
          // traverse all the selected groups
          for (PageParamGroupEntry el : selection) {
            // When nothing matched, the early return above leaves the selection unchanged.
            // Otherwise every entry that is both checked and consumed is removed from the map, as
            // in clearSelected, before the selection shrinks to the single match.
            if (el == null) {
              // ignore null group entries
              continue;
            }
            if (!el.isChecked()) {
              // work only with checked groups
              continue;
            }
            if (!el.isConsumed()) {
              // work only with consumed values
              continue;
            }
            // remove checked and consumed groups
            groups.remove(el.getKey());
          }
          // clean up the selection
          selection.clear();
          // mark as taken
          group.setConsumed(true);
          // select the group
          selection.add(group);
        }
      } finally {
        // always unlock
        lock.unlock();
      }
    }
    // Returns the matched param, or null when the marker is null or no selected group has a
    // matching param.
    return result;
  }

  /**
   * Collects group notes using selected entries.
   *
   * @param consume an {@code boolean} flag which marks the items consumed
   * @return a collection of notes of selected groups
   */
  public ArrayList<String> collectGroupNames(boolean consume) {
    // copy the reference on an internal collection
    final ArrayList<PageParamGroupEntry> selection = this.selected;
    // copy the reference on a reetrant lock
    final ReentrantLock lock = this.lock;
    // declare the result
    ArrayList<String> result = null;
    // operations on the selection are to be thread safe
    lock.lock();
    // Selected entries are not null-checked, because applyFilter and selectGroup only add non-null
    // entries. Returns null when no selected group has a non-empty note.
    try {
      PageParamGroupEntry entry;
      HtmlPageParamsGroup group;
      String value;
      int m = selection.size();
      for (int i = 0; i < m; i++) {
        // take the entry
        entry = selection.get(i);
        // get the group
        group = entry.getGroup();
        // check the group
        if (group == null) {
          // we only work with non-null groups
          continue;
        }
        // get the group note
        value = group.getNote();
        // we only work with non-empty strings
        if (StringUtils.isNotEmpty(value)) {
          // lazy instantiate
          if (result == null) {
            result = new ArrayList<String>();
          }
          // mark the entry as consumed
          if (consume) {
            // Only entries that contribute a note are marked consumed. Consumed entries that are
            // also checked are dropped from the map by the next clearSelected or successful
            // selectGroup.
            entry.setConsumed(true);
          }
          // add the group note
          result.add(value);
        }
      }
   } finally {
      // always unlock
      lock.unlock();
    }
    // return the collection
    return result;
  }

  /**
   * Collects unique groups ids using selected entries.
   *
   * @return list of ids from selected groups
   */
  public LinkedHashSet<String> getIds() {
    // Returns the names of params whose value is "ID", not the values themselves; null when there
    // are none.
    return collectValues("ID");
  }

  /**
   * Sets a new collection of params into the registry.
   *
   * @param params a collection of {@code HtmlPageParams}, or {@code null} to clear the groups
   */
  public void setParams(HtmlPageParams params) {
    // get the lock
    final ReentrantLock lock = this.lock;
    // make the operation thread safe
    lock.lock();
    // A null argument empties the map but leaves the current selection in place.
    try {
      // check the params
      if (params == null) {
        // clear the map
        groups.clear();
      } else {
        // reload the groups
        loadGroups(params);
      }
    } finally {
      // always unlock
      lock.unlock();
    }
  }

  /**
   * Applies filter supplied as an argument.
   *
   * @param filter an instance of {@code java.lang.String} to be matched against the group filters
   */
  public void applyFilter(String filter) {
    // get the internal map
    final LinkedHashMap<String, PageParamGroupEntry> groups = this.groups;
    // capture the selected values
    final ArrayList<PageParamGroupEntry> selected = this.selected;
    // capture the lock to protect data structures
    final ReentrantLock lock = this.lock;
    // ensure thread-safe operation
    lock.lock();
    // The selection is rebuilt from scratch in map insertion order, which is key order "1", "2",
    // and so on. An entry without a pattern matches any filter, including null. An entry with a
    // pattern never matches a null filter, and an entry whose pattern failed to compile never
    // matches at all.
    try {
      // clear the selected collection
      selected.clear();
      // declare the reusable variables
      PageParamGroupEntry entry;
      // traverse the groups
      for (Map.Entry<String, PageParamGroupEntry> el : groups.entrySet()) {
        // get the entry
        entry = el.getValue();
        // check the entry
        if (entry == null) {
          // skip null values
          continue;
        }
        // collect matches
        if (entry.matches(filter)) {
          // append match to selection
          selected.add(entry);
        }
      }
    } finally {
      // always unlock after a safe operation
      lock.unlock();
    }
  }

  /**
   * Collects the pairs (type and format) of the params in selected groups
   *
   * @param consume a flag to mark the queried items as consumed
   * @return a collection of pairs type/format used for formatting the parameters. The collection
   *         can be {@code null} if no params are selected in the registry
   */
  public ArrayList<Pair<String, String>> collectParamPairs(boolean consume) {
    // copy the reference on an internal collection
    final ArrayList<PageParamGroupEntry> selection = this.selected;
    // copy the reference on a reetrant lock
    final ReentrantLock lock = this.lock;
    // declare the result
    ArrayList<Pair<String, String>> result = null;
    // operations on the selection are to be thread safe
    lock.lock();
    // Each pair is (type, format). Only params with a non-empty format are included, and the type
    // may be null. Returns null when no pair is found.
    try {
      // declare reusable local variables
      int p, m = selection.size();
      PageParamGroupEntry entry;
      String format;
      ArrayList<HtmlPageParam> params;
      HtmlPageParam param;
      HtmlPageParamsGroup group;
      // traverse the array list
      for (int j = 0; j < m; j++) {
        // take the entry
        entry = selection.get(j);
        // get the group
        group = entry.getGroup();
        // check the group
        if (group == null) {
          // we only work with non-null groups
          continue;
        }
        // get the collection of assignable params
        params = group.getParams();
        // we only work with non-null assignable params
        if (params == null) {
          continue;
        }
        // any assignable params?
        p = params.size();
        for (int k = 0; k < p; k++) {
          // get the param
          param = params.get(k);
          // perform a null-pointer check
          if (param == null) {
            // ignore nulls
            continue;
          }
          // get the format
          format = param.getFormat();
          // perform non-empty string check
          if (!StringUtils.isNotEmpty(format)) {
            // we only work with non-empty formats
            continue;
          }
          // lazy instantiate a collection for types/formats
          if (result == null) {
            result = new ArrayList<Pair<String, String>>();
          }
          // check if we need to mark the entry as consumed
          if (consume) {
            // Only entries that contribute at least one pair are marked consumed.
            entry.setConsumed(true);
          }
          // add to collection
          result.add(new Pair<String, String>(param.getType(), format));
        }
      }
    } finally {
      // always unlock
      lock.unlock();
    }
    // return the collection
    return result;
  }

  /**
   * Collects param names available in the registry
   *
   * @return an ordered collection of names of params available
   *         in selected groups
   */
  public LinkedHashSet<String> getNames() {
    // Returns the names of params whose value is "NAME"; null when there are none.
    return collectValues("NAME");
  }

  /**
   * Returns an indication of whether the registry contains any selected groups.
   *
   * @return {@code true} if the registry has selected groups and {@code false} otherwise
   */
  public boolean hasSelection() {
    final ReentrantLock lock = this.lock;
    lock.lock();
    // True even when the selected groups hold no params.
    try {
      // collection is empty if there are no selected items
      return !selected.isEmpty();
    } finally {
      // always unlock
      lock.unlock();
    }
  }

  /**
   * Returns an indication of whether the registry contains any params with name or id.
   *
   * @return {@code true} if the registry contains any params with name or id
   */
  public boolean hasIdOrName() {
    // copy the reference on an internal collection
    final ArrayList<PageParamGroupEntry> selection = this.selected;
    // copy the reference on a reetrant lock
    final ReentrantLock lock = this.lock;
    // operations on the selection are to be thread safe
    lock.lock();
    // Uses the same tests as getIds and getNames, so true means at least one of them returns a
    // non-null set. Returning from inside try still releases the lock in finally.
    try {
      // declare reusable local variables
      int p, m = selection.size();
      PageParamGroupEntry entry;
      String type;
      ArrayList<HtmlPageParam> params;
      HtmlPageParam param;
      HtmlPageParamsGroup group;
      // traverse the array list
      for (int j = 0; j < m; j++) {
        // take the entry
        entry = selection.get(j);
        // get the group
        group = entry.getGroup();
        // check the group
        if (group == null) {
          // we only work with non-null groups
          continue;
        }
        // get the collection of assignable params
        params = group.getParams();
        // we only work with non-null assignable params
        if (params == null) {
          continue;
        }
        // any assignable params?
        p = params.size();
        // we only work with params with names
        for (int k = 0; k < p; k++) {
          // get the param
          param = params.get(k);
          // perform a null-pointer check
          if (param == null) {
            // ignore nulls
            continue;
          }
          // get the param type
          type = param.getValue();
          // perform null check
          if (type == null) {
            continue;
          }
          // check type
          if (("ID".equals(type) || "NAME".equals(type))
              && param.getName() != null) {
            // a param with a name has been found
            return true;
          }
        }
      }
    } finally {
      // always unlock
      lock.unlock();
    }
    // nothing found
    return false;
  }

  /**
   * Clears all selected params.
   */
  public void clearSelected() {
    // copy the reference on an internal collection
    final LinkedHashMap<String, PageParamGroupEntry> groups = this.groups;
    // capture the selected values
    final ArrayList<PageParamGroupEntry> selected = this.selected;
    // capture the lock to protect data structures
    final ReentrantLock lock = this.lock;
    // ensure thread-safe operation
    lock.lock();
    // Only entries that are both checked and consumed leave the map. Other entries stay available
    // to later filters. The selection is emptied in every case.
    try {
      // declare reusable variables
      PageParamGroupEntry entry;
      // traverse the selected collection
      for (PageParamGroupEntry el : selected) {
        // get the entry
        entry = el;
        // check the entry
        if (entry == null) {
          // skip null values
          continue;
        }
        if (!entry.isChecked()) {
          // work only with checked groups
          continue;
        }
        if (!entry.isConsumed()) {
          // work only with consumed values
          continue;
        }
        // remove checked and consumed groups
        groups.remove(entry.getKey());
      }
      // clear the selection
      selected.clear();
    } finally {
      // always unlock
      lock.unlock();
    }
  }

  /**
   * Clears both selected and all available params.
   */
  public void clearAll() {
    // we are to clean collections in a thread safe manner
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      // Drops every group and the selection, whatever their flags.
      groups.clear();
      selected.clear();
    } finally {
      lock.unlock();
    }
  }
}

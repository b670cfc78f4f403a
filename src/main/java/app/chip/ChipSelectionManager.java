/*
 * Keeps the set of checked chip ids and a map from id to chip. checkChip and uncheckChip update
 * the set first, then change the chip's own checked state only when it differs. In
 * single-selection mode checkChip unchecks the current chip before adding the new id, which keeps
 * the set at one id for getCheckedChipId2 to return. notifyCheckedChange hands that id to the
 * group's OnCheckedChangeListener.
 */
package app.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.ChipGroup;

import app.adapter.t0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.chip.h_2;

/**
 * Tracks which chips of a group are checked.
 */
public final class ChipSelectionManager {
  public t0_2 changeListener;

  public final HashSet checkedIds = new HashSet();
  public final HashMap chipById = new HashMap();
  public boolean singleSelection;
  public boolean selectionRequired;

  public final void notifyCheckedChange() {
    final var listener = changeListener;
    if (listener != null) {
      new HashSet(checkedIds);
      final ChipGroup group = (ChipGroup) listener.f;
      final n2.i_2 groupListener = group.k;
      if (groupListener != null) {
        group.l.findCheckedChips(group);
        final e.f_2 callback = (e.f_2) groupListener;
        // The change is passed on only in single-selection mode, as the group's checked chip id;
        // with multiple selection nothing is reported.
        if (((ChipGroup) callback.g).l.singleSelection) {
          ((ChipGroup.OnCheckedChangeListener) callback.f).onCheckedChanged((ChipGroup) callback.g, ((ChipGroup) callback.g).getCheckedChipId());
        }
      }
    }
  }

  // Adds the id of the provided chip to the checked ids.
  public final boolean checkChip(h_2 vocChip2) {
    int id = vocChip2.getId();
    if (checkedIds.contains(id)) {
      return false;
    }

    //reset old chip before checking new one
    int oldCheckedId = getCheckedChipId2();
    // Outside single selection the id is -1, so no chip is found and the new id is added without
    // unchecking anything.
    h_2 oldChip = (h_2) chipById.get(oldCheckedId);
    if (oldChip != null) {
      uncheckChip(oldChip, false);
    }

    boolean result = checkedIds.add(id);
    if (!vocChip2.isChecked()) {
      vocChip2.setChecked(true);
    }
    return result;
  }

  public final ArrayList findCheckedChips(ViewGroup group) {
    // Ids come out in child order, not set order: children 5, 7, 9 with checked {9, 5} give [5,
    // 9]. Children that aren't h_2 are skipped.
    HashSet tempIds = new HashSet(checkedIds);

    ArrayList checked = new ArrayList();

    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (child instanceof h_2) {
        int id = child.getId();
        if (tempIds.contains(id)) {
          checked.add(Integer.valueOf(id));
        }
      }
    }
    return checked;
  }

  public final int getCheckedChipId2() {
    // HashSet order is unspecified, so this is meaningful only while the set holds one id.
    return singleSelection && !checkedIds.isEmpty() ? (Integer) checkedIds.iterator().next() : -1;
  }

  public final boolean uncheckChip(h_2 chip, boolean fromUserInteraction) {
    int id = chip.getId();
    if (!checkedIds.contains(id)) {
      return false;
    }
    // A user tap on the only checked chip is refused: the chip is set back to checked and the set
    // stays unchanged.
    if (fromUserInteraction && checkedIds.size() == 1 && checkedIds.contains(id)) {
      chip.setChecked(true);
      return false;
    }
    boolean result = checkedIds.remove(id);
    if (chip.isChecked()) {
      chip.setChecked(false);
    }
    return result;
  }

}

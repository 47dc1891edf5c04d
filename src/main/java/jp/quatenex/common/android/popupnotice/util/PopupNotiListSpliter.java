/*
 * Splits a notice list into notices to show and notices to drop. Notices that are not UPDATE keep
 * their order in the reorder list. Among UPDATE notices only one survives; it is inserted at index
 * 0 if it forces an update, otherwise at the position the first update notice had among the
 * others. The remaining update notices go to the remove list. All the work happens in the
 * constructor, and the getters return the live lists.
 */
package jp.quatenex.common.android.popupnotice.util;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;

public class PopupNotiListSpliter {
  
  private ArrayList<PopupNoticeData> reOrderNotiList = new ArrayList<PopupNoticeData>();
  private ArrayList<PopupNoticeData> removeNotiList = new ArrayList<PopupNoticeData>();
  
  public PopupNotiListSpliter(ArrayList<PopupNoticeData> notiList) {
    splitNotiList(notiList);
  }
  
  public ArrayList<PopupNoticeData> getReOrderList() {
    return reOrderNotiList;
  }

  public ArrayList<PopupNoticeData> getRemoveList() {
    return removeNotiList;
  }

  private void splitNotiList(ArrayList<PopupNoticeData> notiList) {
    NoticeDataEx selectedUpdateNoti = null;
    for (PopupNoticeData notiData : notiList) {
      if (notiData.getType() != PopupNoticeType.UPDATE) {
        reOrderNotiList.add(notiData);
        continue;
      }
      selectedUpdateNoti = selectUpdateNotiData(selectedUpdateNoti, notiData);
    }
    
    if (selectedUpdateNoti != null) {
      // addIndex is either 0 or an earlier reOrderNotiList.size(), and the list only grows, so the
      // index is always valid. Example: with [A, U1, B, U2 forced], U1 gets index 1 and U2
      // replaces it at index 0, giving [U2, A, B] and a remove list of [U1].
      reOrderNotiList.add(selectedUpdateNoti.addIndex, selectedUpdateNoti);
    }
  }
  
  /**
   * The first update notice is wrapped with its position; each later one is compared with the
   * current choice, and the loser goes to removeNotiList.
   */
  private NoticeDataEx selectUpdateNotiData(NoticeDataEx oldNotiEx, PopupNoticeData newNotiData) {
    NoticeDataEx selectedNotiData;
    if (oldNotiEx == null) {
      selectedNotiData = new NoticeDataEx(newNotiData);
      if (selectedNotiData.isForceUpdate()) {
        selectedNotiData.addIndex = 0;
      } else {
        selectedNotiData.addIndex = reOrderNotiList.size();
      }
    } else {
      // Computed from both notices before choosing, then applied to whichever notice is kept.
      float interval = PopupNoticeUtil.determineUpdateNoticeInterval(oldNotiEx.getDisplayInterval(), newNotiData.getDisplayInterval());
      if (compareNotiData(oldNotiEx, newNotiData)) {
        // The old entry is a NoticeDataEx copy, so the remove list can hold a copy rather than the
        // caller's original object.
        removeNotiList.add(oldNotiEx);
        
        selectedNotiData = new NoticeDataEx(newNotiData);
        if (selectedNotiData.isForceUpdate()) {
          selectedNotiData.addIndex = 0;
        } else {
          // A non-forced replacement takes over the old notice's position.
          selectedNotiData.addIndex = oldNotiEx.addIndex;
        }
      } else {
        selectedNotiData = oldNotiEx;
        removeNotiList.add(newNotiData);
      }
      
      selectedNotiData.setDisplayInterval(interval);
    }
    
    return selectedNotiData;
  }
  
  /**
   * Old not forced and new forced gives true; old forced and new not forced gives false; every
   * other case returns biggerThanCurVer applied to the old and new update versions.
   */
  private boolean compareNotiData(PopupNoticeData oldNoti, PopupNoticeData newNoti) {
    return (oldNoti.isForceUpdate() || !newNoti.isForceUpdate()
                ? (oldNoti.isForceUpdate() && !newNoti.isForceUpdate()
                      ? false 
                      : PopupNoticeUtil.biggerThanCurVer(oldNoti.getUpdateVersion(), newNoti.getUpdateVersion()))
                : true);
  }
  
  
  
  /**
   * A copy of a notice that also carries addIndex, its insertion position in reOrderNotiList. It
   * is a non-static inner class, so it can only be created from an instance of the splitter.
   */
  public class NoticeDataEx extends PopupNoticeData {
    
    public int addIndex;
    
    public NoticeDataEx () {
      super();
    }
    
    public NoticeDataEx(PopupNoticeData noticeData) {
      super();
      this.copyFrom(noticeData);
    }
    
  }
}

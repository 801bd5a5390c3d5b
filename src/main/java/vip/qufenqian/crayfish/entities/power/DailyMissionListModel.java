/*
 * Wraps the list of daily missions. Each mission is a list row of item type 0 that carries its
 * coins and its progress counts.
 */
package vip.qufenqian.crayfish.entities.power;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Model of power-saving/mission: the daily missions.
 */
public class DailyMissionListModel {
    public List<MissionItemModel> mission;

    /**
     * A mission: status 2 is claimed; it can be claimed once completionCount reaches needTheNumber.
     */
    public static class MissionItemModel implements MultiItemEntity {
        public int missionId;
        public String title;
        public int coin;
        public int status;
        public int completionCount;
        /**
         * For example, completionCount 2 with needTheNumber 3 means one more completion is needed
         * before the mission can be claimed.
         */
        public int needTheNumber;

        @Override
        public int getItemType() {
            return 0;
        }
    }
}

/*
 * Turns a picked day into edits of stored start/end records and pushes the outcome to the view.
 * addAuntData reads the records for the picked day's year and month through AuntLocalDAL and works
 * out where the day falls against each record. It can save the change, calls one view callback,
 * and then sends every recorded day through showData, unless the day lies in the future.
 * queryMaxStartTime and queryLastTime both fetch the record with the latest start, and loadPreData
 * derives dates from all records without writing.
 */
package com.galdaro.xband.ui.activity.aunt.presenter;

import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.db.bean.AuntLocal;
import com.galdaro.xband.db.dal.AuntLocalDAL;
import com.galdaro.xband.ui.activity.aunt.bean.AuntBean;
import com.galdaro.xband.ui.activity.aunt.contract.AuntContact;

import java.util.ArrayList;
import java.util.List;

public class AuntPresenterImpl implements AuntContact.AuntPresenter {

    private AuntContact.AuntView view;
    private AuntLocalDAL auntLocalDAL;
    /**
     * Each presenter creates its own AuntLocalDAL instance.
     */
    public AuntPresenterImpl(AuntContact.AuntView view){
        this.view = view;
        auntLocalDAL = new AuntLocalDAL();
    }
    /**
     * Checks the picked day against the month's records in list order and acts on the first case
     * that applies. With isSave false it runs the same checks and callbacks but writes nothing.
     */
    @Override
    public void addAuntData(DateUtil dateUtil,boolean isSave ,AuntBean auntBean) {
        int year = dateUtil.getYear();
        int month = dateUtil.getMonth();
        // Times are in seconds: zeroTime is the start of the picked day, and addViewData divides
        // the same values by 24*3600.
        long zeroTime = dateUtil.getZeroTime();
        // A day starting after the timestamp of a freshly built DateUtil is refused with error 3,
        // and the method returns before showData.
        if(zeroTime > new DateUtil().getUnixTimestamp()){
            view.auntError(3);
            return;
        }
        List<AuntLocal> list = auntLocalDAL.query(year,month);
        AwLog.i("HeZhiYuan",dateUtil.getY_M_D());
        // Every branch breaks except a non-final branch 5 and the unmatched case, so normally only
        // one record is acted on.
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                AuntLocal auntLocal = list.get(i);
                long endTime = auntLocal.getEndTime();
                long startTime = auntLocal.getStartTime();
                int days = DateUtil.diffDaysBySeconds(startTime, endTime);
                AwLog.i("HeZhiYuan", "days：" + days);
                /**
                 * 那么10天以后应该是启动日期减去当前，再加上10，求出需要加几天才到10天后
                 */
                DateUtil afterDate = new DateUtil(endTime, true);
                // Example: if days is 4, afterDate lands 6 days after the record's end, the last
                // day that still extends it; with days 7 it lands 3 days after.
                afterDate.addDay(10 - days);
                /**
                 * 提交5以后
                 */
                DateUtil afterSubDate = new DateUtil(endTime, true);
                // afterSubDate is always 5 days after the end. When days exceeds 5 it lies beyond
                // afterDate, which opens the gap that branch 4 rejects.
                afterSubDate.addDay(5);

                // Branch 1: the day is before this record. Within 10 days of the end, the record's
                // start moves back to that day; farther away, the day must also clear the window
                // below or error 2 is reported.
                if (zeroTime < startTime) {
                    AwLog.i("HeZhiYuan", "---------1");
                    // 与该记录结束日期相差是否在10天内
                    int diffDay = DateUtil.diffDaysBySeconds(zeroTime, endTime);
                    if (diffDay <= 10) {
                        if (isSave) {
                            auntLocal.setStartTime(zeroTime);
                            auntLocalDAL.insertOrUpdate(auntLocal);
                        }
                        view.auntCome();
                        break;
                    } else {// 间隔大于十天
                        DateUtil startdate = new DateUtil(startTime, true);
                        // Example: a record from the 20th to the 24th with auntDuring 5 puts the
                        // limit on the 10th; picking the 12th gives error 2, and picking the 8th
                        // falls through to a new record.
                        startdate.addDay(-(auntBean.getAuntDuring() + 5));
                        if (zeroTime >= startdate.getUnixTimestamp()) {
                            view.auntError(2);
                            break;
                        }
                    }
                    // Reached when the day is earlier than that window; a new record is inserted here.
                    insertOne(dateUtil,auntBean.getAuntDuring(),isSave);
                    view.auntCome();
                    break;
                } else if (zeroTime >= startTime && zeroTime <= endTime) {
                    AwLog.i("HeZhiYuan", "---------2");
                    //判断在当前 直接更新结束日期
                    if(isSave) {
                        // Branch 2, the day is inside the record: picking its start day deletes
                        // the record, and any later day cuts the end back to that day. auntGo
                        // fires in either case.
                        if (startTime == zeroTime) {
                            auntLocalDAL.deleteById(auntLocal.getId());
                        } else {
                            auntLocal.setEndTime(zeroTime);
                            auntLocalDAL.insertOrUpdate(auntLocal);
                        }
                    }
                    view.auntGo();
                    break;
                }else if(zeroTime > endTime && zeroTime <= afterDate.getZeroTime()){
                    AwLog.i("HeZhiYuan", "---------3");
                    //在10内
                    int diffDay = DateUtil.diffDaysBySeconds(startTime, zeroTime);
                    //新选择的日期和前一个时间之间是否大于10天
                    if(diffDay <= 10){
                        if(isSave){
                            auntLocal.setEndTime(zeroTime);
                            auntLocalDAL.insertOrUpdate(auntLocal);
                        }
                        view.auntGo();
                    }else{
                        view.auntError(1);
                    }
                    break;
                }else if(zeroTime > endTime && zeroTime <= afterSubDate.getZeroTime()){
                    AwLog.i("HeZhiYuan", "---------4");
                    view.auntError(2);
                    break;
                }else if(zeroTime > afterSubDate.getZeroTime()){
                    AwLog.i("HeZhiYuan", "---------5");
                    // A new record is only inserted once the month's last record has been checked;
                    // before that, the next record is checked.
                    if(i == list.size() - 1){
                        insertOne(dateUtil,auntBean.getAuntDuring(),isSave);
                        view.auntCome();
                        break;
                    }else{
                        AwLog.i("HeZhiYuan", "continue");
                    }
                } else {
                    AwLog.i("HeZhiYuan", "else");
                }
            }
        }else{
            // The month has no records, so the view is told auntCome before the new record is
            // written.
            AwLog.i("HeZhiYuan", "---------6");
            view.auntCome();
            insertOne(dateUtil,auntBean.getAuntDuring(),isSave);
        }
        AwLog.i("HeZhiYuan", dateUtil.getY_M_D());
        // Runs after any write above, so the reload includes it; by this point insertOne may
        // already have advanced dateUtil.
        view.showData(loadMonthData(dateUtil.getYear(), dateUtil.getMonth(), auntBean));
    }

    @Override
    public void start(boolean isReload) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Hands the view the record with the latest start, or null when the store returns none.
     */
    @Override
    public void queryMaxStartTime() {
        AuntLocal auntLocal = auntLocalDAL.queryMaxStartTime();
        if(auntLocal != null){
            view.loadMax(auntLocal);
        }else {
            view.loadMax(null);
        }
    }

    /**
     * For every stored record, builds ten consecutive midnight dates ending ten days before its
     * start; records are not filtered by month.
     */
    @Override
    public List<DateUtil> loadPreData() {
        List<DateUtil> dateList = new ArrayList<>();
        List<AuntLocal> list = auntLocalDAL.queryAll();
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                AuntLocal auntLocal = list.get(i);
                long startTime = auntLocal.getStartTime();
                DateUtil dateUtil = new DateUtil(startTime, true);
                // Example: a record starting on the 30th yields the 11th through the 20th.
                dateUtil.addDay(-19);//往前推进

                for (int j = 0; j < 10; j++) {
                    // A new DateUtil per entry keeps later addDay calls on the cursor from
                    // changing entries already in the list.
                    dateList.add(new DateUtil(dateUtil.getZeroTime(),true));//保证保存为0点
                    dateUtil.addDay(1);
                }
            }
        }
        return dateList;
    }

    @Override
    public AuntLocal queryLastTime() {
        return auntLocalDAL.queryMaxStartTime();
    }

    /**
     * Collects the days covered by all stored records for showData.
     */
    private List<DateUtil> loadMonthData(int year, int month, AuntBean auntBean){
        List<AuntLocal> list = auntLocalDAL.queryAll();
        List<DateUtil> dateList = new ArrayList<>();
        //数据填充
        addViewData(dateList,list,auntBean);
        return dateList;
    }

    /**
     * Expands each record into one midnight date per day, from its start through its end.
     */
    private void addViewData(List<DateUtil> dateList,List<AuntLocal> list, AuntBean auntBean){
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                AuntLocal auntLocal = list.get(i);
                long startTime = auntLocal.getStartTime();
                long endTime = auntLocal.getEndTime();
                // A record whose start equals its end is deleted and error 4 is reported. Filling
                // then stops, so records after it are missing from this list.
                if(startTime == endTime){
                    auntLocalDAL.deleteById(auntLocal.getId());
                    view.auntError(4);
                    return;
                }
                /**
                 * 首先是生理期的天数
                 */
                int days = (int)Math.abs((endTime - startTime)/(24*3600));
                DateUtil dateUtil = new DateUtil(startTime,true);
                dateList.add(new DateUtil(dateUtil.getZeroTime(),true));//保证保存为0的时间
                for (int j = 0; j < days; j++) {
                    dateUtil.addDay(1);
                    dateList.add(new DateUtil(dateUtil.getZeroTime(),true));//保证保存为0的时间
                }
            }
        }
    }

    /**
     * Writes a new record only when isSave is set; its length is commonDays, counting the start
     * day.
     */
    private void insertOne(DateUtil dateUtil, int commonDays,boolean isSave){
        if(isSave){
            AuntLocal auntLocal = new AuntLocal();
            auntLocal.setYear(dateUtil.getYear());
            auntLocal.setMonth(dateUtil.getMonth());
            auntLocal.setStartTime(dateUtil.getZeroTime());
            // Moves the caller's DateUtil forward: starting on the 3rd with commonDays 5, the end
            // becomes the 7th. addAuntData reads this same object again afterwards.
            dateUtil.addDay(commonDays-1);
            auntLocal.setEndTime(dateUtil.getZeroTime());
            auntLocal.setDuring(commonDays);
            auntLocalDAL.insertOrUpdate(auntLocal);
        }
    }
}

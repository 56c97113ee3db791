/*
 * Contract pairing a presenter that reads and edits stored records with start and end times, and a
 * view it notifies through callbacks. The presenter gets a chosen day and answers with a result,
 * an error code, or a list of dates to show.
 */
package com.galdaro.xband.ui.activity.aunt.contract;

import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.db.bean.AuntLocal;
import com.galdaro.xband.ui.activity.aunt.bean.AuntBean;
import com.galdaro.xband.ui.activity.base.DBasePresenter;
import com.galdaro.xband.ui.activity.base.DBaseView;

import java.util.List;

public interface AuntContact {

    interface AuntPresenter extends DBasePresenter{

        void queryMaxStartTime();

        void addAuntData(DateUtil dateUtil,boolean isSave, AuntBean auntBean);

        List<DateUtil> loadPreData();

        AuntLocal queryLastTime();
    }

    interface AuntView extends DBaseView<AuntPresenter> {

        void auntGo();

        void auntCome();

        void auntError(int errType);

        void checked(boolean isStime);

        void loadMax(AuntLocal auntLocal);

        void showData(List<DateUtil> list);
    }
}

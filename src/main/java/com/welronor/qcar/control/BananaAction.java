package com.welronor.qcar.control;

import com.welronor.qcar.animation.Spin;
import com.welronor.qcar.data.CarDetail;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MoveData;
import com.welronor.utility.math;

public class BananaAction {
    private static final String LOG_TAG = "BananaAction";

    public interface OnEvent {
        void finished(MoveData moveData, int steps);
    }

    public BananaAction(MoveData moveData, CarList carList, final OnEvent callback) {
        CarDetail carDetail = carList.getPlayer(moveData.getCarIdx());

        new Spin(carDetail.getView(), new Spin.OnEvent() {
            @Override
            public void finished() {
                // The reported steps are math.randomInt(1, 6) negated, so a roll of 4 is passed
                // as -4; with no callback the spin ends without a report.
                if (callback != null) callback.finished(moveData, -1 * math.randomInt(1, 6));
            }
        });
    }
}

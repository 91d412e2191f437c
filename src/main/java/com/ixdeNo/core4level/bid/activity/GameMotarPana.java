package com.ixdeNo.core4level.bid.activity;

import android.text.InputFilter;
import android.widget.Toast;

import app.list.adapter.Item;
import app.ui.search.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * SP Motor (type 25) and DP Motor (type 26) of a main market: the same form, wallet check,
 * confirmation, server-time check and submit as GameNormal, but the number typed is a motor, a set
 * of different digits. Add bids the points on every pana of the type that is made of the motor's
 * digits only: SP Motor on each Single Pana (three different digits), DP Motor on each Double
 * Pana (one digit twice and one other), both taken from the server's pana lists
 * (number_master.php). Example: SP motor 1234 gives 123, 124, 134 and 234; DP motor 12 gives 112
 * and 122.
 */
public class GameMotarPana extends GameNormal {

    static final int MAX_MOTOR = 10;

    boolean isDoublePana() {
        return typeId.equalsIgnoreCase("26");
    }

    /** The fewest motor digits that make a pana of the type. */
    int minimumMotor() {
        return isDoublePana() ? 2 : 3;
    }

    @Override
    void setUpNumberInput() {
        subGame = isDoublePana() ? "Double Pana" : "Single Pana";
        numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_MOTOR)});
        numberInput.setHint("Enter Motor Digits");
    }

    /** The motor is typed freely; the pana list is not offered as suggestions. */
    @Override
    boolean suggestsNumbers() {
        return false;
    }

    /** True when the text holds only digits, each at most once, and enough of them. */
    boolean isMotor(String digits) {
        if (digits.length() < minimumMotor() || digits.length() > MAX_MOTOR) {
            return false;
        }
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9' || digits.indexOf(c) != i) {
                return false;
            }
        }
        return true;
    }

    /** The server's panas of the type whose digits all belong to the motor. */
    List<String> motorPanas(String motor) {
        List<String> panas = new ArrayList<>();
        for (SearchItem item : numbers) {
            String pana = item.getLabel();
            boolean inMotor = pana.length() == 3;
            for (int i = 0; inMotor && i < pana.length(); i++) {
                inMotor = motor.indexOf(pana.charAt(i)) >= 0;
            }
            if (inMotor && !panas.contains(pana)) {
                panas.add(pana);
            }
        }
        return panas;
    }

    @Override
    void addBid() {
        String minPoints = minimumPoints();
        String digits = numberInput.getText().toString().trim();
        String points = pointsInput.getText().toString().trim();
        List<String> panas = isMotor(digits) ? motorPanas(digits) : new ArrayList<String>();

        if (digits.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
            numberInput.requestFocus();
        } else if (panas.isEmpty()) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.requestFocus();
        } else if (points.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.requestFocus();
        } else if (parse(points) < parse(minPoints)) {
            Toast.makeText(this, "Points should be greater than " + minPoints, Toast.LENGTH_SHORT).show();
            pointsInput.requestFocus();
        } else {
            numberInput.setText("");
            pointsInput.setText("");
            hideKeyboard(pointsInput);
            List<Item> added = new ArrayList<>();
            for (String pana : panas) {
                added.add(new Item(pana, points, session));
            }
            showBids(added);
        }
    }
}

package com.valteno.android.pushlib;

import java.util.ArrayList;

import unnamed.op;

final class StringListTypeCapture extends op<ArrayList<String>> {}

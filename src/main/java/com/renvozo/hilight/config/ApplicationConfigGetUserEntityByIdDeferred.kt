package com.renvozo.hilight.config

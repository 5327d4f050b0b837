package jp.selsarel.state;
